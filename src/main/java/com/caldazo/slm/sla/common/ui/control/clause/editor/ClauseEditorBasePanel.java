package com.caldazo.slm.sla.common.ui.control.clause.editor;

import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTSplitPane;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.ListModel;

/**
 * Lays out a clause editor with a clause selector panel on the left side, and
 * the clause edit panel on the right side.  Maintains a reference to the
 * SlaBase being edited, so that Variables and Clauses can be
 * linked up correctly when editing.
 * 
 * @see SlaBase
 * @see ClauseSelectorPanel
 * @see ClauseEditorPanel
 */
public class ClauseEditorBasePanel extends CTPanel
{
	/** displays the clause entries for selection */
	private ClauseSelectorPanel clauseSelectorPanel;
	
	/** displays the selected clause entries for editing */
	private ClauseEditorPanel clauseEditorPanel;
	
	/** the SlaBase we are editing on */
	private SlaBase completeSla = null;
	
	/** Holds the variables known to the current SLA */
	private List currentSlaVariables;
	
	/** Holds the available resource type keys and names */	
	private static HashMap resourceTypeNames = null;
	
	
	/** 
	 * Cosntructor
	 * 
	 * @param mainSlaBase The main SLA Base to edit on.
	 * @param editing indicates whether we are in editing mode or adding mode
	 */
	public ClauseEditorBasePanel(SlaBase mainSlaBase, boolean editing) 
	{
		// begin with a border layout
		super(new BorderLayout());
		
		// remember the complete SLA to edit on
		this.completeSla = mainSlaBase;
		
		// create the resource type key/names map
		this.resourceTypeNames = new HashMap();
	}	
	
	
	/**
	 * Initialise the component and make it ready for viewing.
	 * 
	 * @param selectedIndex the position of the 'already selected' clause.
	 */	
	public void initComponent(int selectedIndex)
	{
		// place an empty border around the panel
		setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
		
		// layout
		CTSplitPane split = new CTSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		split.setBorder(BorderFactory.createEmptyBorder());
		// The right side is built first because layoutLeftSide passes clauseEditorPanel to the
		// selection listener, which would otherwise receive null.
		split.setRightComponent(layoutRightSide());
		split.setLeftComponent(layoutLeftSide());
		// These setters run after both sides exist, since clauseEditorPanel is only created inside
		// layoutRightSide.
		clauseEditorPanel.setSlaBase(this.completeSla);	
		clauseEditorPanel.setVariableList(this.currentSlaVariables);
		clauseEditorPanel.setResourceTypeNames(this.resourceTypeNames);
		
		// add to content pane
		add(split, BorderLayout.CENTER);
		
		// register the selector panel as a listener for clause name field changes
		clauseEditorPanel.addClauseNameFieldListener(clauseSelectorPanel);
		// Selection happens after the name-field listener is registered, so the editor is wired up
		// before the first entry is shown.
		clauseSelectorPanel.selectEntry(selectedIndex);
		
		// Set position of divider
		int DIVIDER_PERCENT = 210;
		// The divider location is passed as an int, which JSplitPane treats as pixels, not a
		// percentage, so 210 places the divider 210 pixels from the left.
		split.setDividerLocation(DIVIDER_PERCENT);
		
	}		
	
	/**
	 * Layout the left side panel (this contains the clause selector panel)
	 * 
	 * @return The left side panel.
	 */
	private Component layoutLeftSide()
	{
		// create the left side panel
		CTPanel leftPanel = new CTPanel(new BorderLayout());
		// small border around left panel only
		leftPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 3));
		clauseSelectorPanel = new ClauseSelectorPanel();
		// The editor panel must already exist here; the listener below captures it at construction
		// time.
		clauseSelectorPanel.setParent(this);
		
		// register the editor panel as a listener for selection changes
		clauseSelectorPanel.addListSelectionListener(
			new ClauseDisplayListSelectionListener(clauseEditorPanel));
		clauseSelectorPanel.setSlaBase(this.completeSla);
		leftPanel.add(clauseSelectorPanel, BorderLayout.CENTER);
		return leftPanel;
	}	
	

	/**
	 * Provide the ability to set resources for the clause being edited.
	 * 
	 * This is delegated to the clause editor panel.
	 */
	protected void setResources()
	{
		// Delegated directly, so this must not be called before initComponent has created the
		// editor panel.
		clauseEditorPanel.launchResourceChooser(true);
	}	
		

	/**
	 * Layout the right side panel (this contains the clause editor panel)
	 * 
	 * @return The right side panel.
	 */
	private Component layoutRightSide()
	{
		// create the right side panel
		CTPanel rightPanel = new CTPanel(new BorderLayout());
		// small border around right panel only
		rightPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 3));
		clauseEditorPanel = new ClauseEditorPanel();
		clauseEditorPanel.setParent(this);
		clauseEditorPanel.initComponent();
		rightPanel.add(clauseEditorPanel, BorderLayout.CENTER);
		return rightPanel;
	}

	
	/**
	 * Used to check whether a clause is selected in the list.
	 * 
	 * @return An erray containing any selected elements.
	 */
	protected Object[] getSelectedClauses()
	{
		// Throws if called before initComponent, because the selector panel is only created there.
		return clauseSelectorPanel.getSelectedClauses();
	}	
	
	
	/**
	 * Commit any clause edits made by the user.
	 */
	public void commitEdits()
	{
		// hide while updating
		setVisible(false);	
		
		// remove any unneeded clauses first
		removeUnwantedClauses();
		
		// get the clause edit states held by the selector panel
		ListModel clauseStates = clauseSelectorPanel.getListModel();

		// queue list of new clauses to add later (i.e. can't add while iterating)
		List newClauses = new ArrayList();
		// iterate through the list (ensures that all edited clauses are retrieved)
		int numClauses = clauseStates.getSize();
		for (int i = 0; i < numClauses; i++)
		{
			// Every element of the selector's list model is assumed to be a ClauseEditState;
			// anything else fails the cast.
			ClauseEditState ces = (ClauseEditState) clauseStates.getElementAt(i);
			// States with no clause yet get one from the SLA's factory, so editClause always has a
			// target.
			if (!ces.hasClause())
				// make a new clause using the completeSLA's factory
				ces.setClause(completeSla.makeClause());
			// apply the clause edits to the clause stored in the ClauseEditState
			ces.editClause();
			
			// Rule reordering runs after the edits are applied, so newly edited rules are included
			// in the new order.
			ces.getClause().reorderRules();
			
			// New clauses are queued rather than added here, keeping the SLA's clause list
			// unchanged while the model is walked.
			if (ces.isNewClause())
			{
				// retrieve the newly created clause
				Clause nextClause = ces.getClause();
				newClauses.add(nextClause);
			}
		}	
		
		// add the brand new clauses
		for (Iterator i = newClauses.iterator(); i.hasNext();)
		{
			Clause nextNewClause = (Clause) i.next();
			// add the new clause to the complete SlaBase
			completeSla.addClause(nextNewClause);
		}
	}	

	
	/**
	 * Validate the states
	 * @return whether all clauses passed validation.
	 */
	public boolean validateStates()
	{
		// make sure the clause editor stores the clause state
		clauseEditorPanel.saveClauseState();
		// Validation reads the saved states, so the current editor contents must be saved first or
		// the last edits are not checked.
		return validateEdits();
	}
	
	
	/**
	 * Validate all the clauses being edited in the panel, providing prompts
	 * to the user as appropriate.
	 * 
	 * @return whether all clauses are valid
	 */
	private boolean validateEdits()
	{
		// get the clause edit states held by the selector panel
		ListModel clauseStates = clauseSelectorPanel.getListModel();

		// iterate through the list
		int numClauses = clauseStates.getSize();
		for (int i = 0; i < numClauses; i++)
		{
			ClauseEditState ces = (ClauseEditState) clauseStates.getElementAt(i);
			
			// validate the clause content; select and show the first invalid one
			if (!validateClauseEditContent(ces, clauseStates))
			{
				// Only the first invalid state is selected and shown; later states are not checked
				// once one fails.
				clauseSelectorPanel.setSelectedClauseEditState(ces);
				clauseEditorPanel.displayInvalidComponent(ces);
				return false;
			}
		}
		return true;
	}	
	
	/**
	 * Remove any clauses found in the reference Sla that are not in the 
	 * ClauseEditState list (after edits).
	 */
	private void removeUnwantedClauses()
	{
		// retrieve list of Clauses currently held by the Sla
		List existingClauses = completeSla.getClauses();
		// prevent modification while iterating
		List removedClauses = new ArrayList();

		// Removal is deferred to a second loop so the SLA's clause list is not changed while it is
		// being iterated.
		for (Iterator i = existingClauses.iterator(); i.hasNext();)
		{
			Clause c = (Clause) i.next();
			if (!requireClause(c))
				// We have found an unwanted clause 
				removedClauses.add(c);
		}

		// now need to remove these from the reference Sla
		for (Iterator i = removedClauses.iterator(); i.hasNext();)
		{
			// Runs before new clauses are added in commitEdits, so fresh clauses are never checked
			// against the edit states here.
			completeSla.removeClause((Clause) i.next());
		}
	}	
	
	/**
	 * Return whether any ClauseEditState in the JList
	 * hold the given Clause.
	 * 
	 * @param c the clause to check for.
	 * @return true if the clause is still required.
	 */
	private boolean requireClause(Clause c)
	{
		// get the clause edit states held by the selector panel
		ListModel clauseStates = clauseSelectorPanel.getListModel();

		// iterate through the list
		int numClauseStates = clauseStates.getSize();
		for (int j = 0; j < numClauseStates; j++)
		{
			ClauseEditState ces = (ClauseEditState) clauseStates.getElementAt(j);
			// Matching uses Clause.equals, so states whose clause has not been created yet never
			// keep an existing clause.
			if (ces.hasClause() && ces.getClause().equals(c))
				return true;
		}
		// not required
		return false;
	}

	
	/**
	 * Save the editor panel state into an intermediate state.
	 */
	public void saveCurrentClauseState()
	{
		// Called before initComponent as well, so the null check covers the case where the editor
		// panel does not exist yet.
		if (clauseEditorPanel != null && clauseEditorPanel.hasClause())
			clauseEditorPanel.saveClauseState();
	}	
		
	/**
	 * Validate the given clause edit state against all clause edit states.
	 * 
	 * @param ces the Clause Edit State to be validated.
	 * @param allClauseStates the ListModel of Clause Edit States.
	 * @return true if the clause edit state is valid, false otherwise.
	 */
	private boolean validateClauseEditContent(
			ClauseEditState ces, ListModel allClauseStates)
	{
		return clauseEditorPanel.validateClauseState(ces, allClauseStates);
	}	
	
	/**
	 * Save the current variable list.
	 * 
	 * @param vars The list of Variables (incl. new, modified and unchanged).
	 */
	public void setCurrentVariableList(List vars)
	{
		currentSlaVariables = vars;
		// Before initComponent the list is only stored; initComponent passes it to the editor
		// panel later.
		if (clauseEditorPanel != null)
			clauseEditorPanel.setVariableList(vars);
	}	
	
	/**
	 * Save the map of resource type names.
	 * 
	 * @param rtNames the map of resource type names.
	 * 		Key is the string representation of the resource type key entity value
	 * 		object.
	 * 	Value is the resource type name (text to be presented to the user).
	 */
	public void setResourceTypeNames(HashMap rtNames)
	{
		// The field is static, so this replaces the map for every instance, including the empty
		// one the constructor assigns.
		resourceTypeNames = rtNames;		
	}
	
	public void addClauseStatusListener(ClauseStatusListener csl)
	{
		// Must run after initComponent; refreshing right away sends the current status to the new
		// listener.
		clauseEditorPanel.addClauseStatusListener(csl);
		clauseEditorPanel.refreshStatus();
	}

}
