package com.caldazo.slm.sla.common.ui.control.variable.editor;

import com.caldazo.gui.control.CTList;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTSplitPane;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The base panel for the variable editor. May be used
 * directly to embed the variable editor into another container.
 */
public class VariableEditorBasePanel extends CTPanel 
{
	/**
	 * The variable selector panel on the left.
	 */	
	private VariableSelectorPanel variableSelectorPanel;
	
	/**
	 * The variable editor panel.
	 */
	private VariableEditorPanel variableEditorPanel;
	
	/**
	 * A global dialog state toggle for this editor panel.
	 */
	private boolean isEditing;	
	
	/**
	 * The actual (complete) sla that we are editing the variables for.
	 */
	private SlaBase completeSla = null;
	
	/**
	 * Maps resource type keys to names.
	 */
	private static HashMap resourceTypeNames = null;
	/**
	 * Creates a new instance using the specified SLA as the sla
	 * for which variables are edited.
	 * 
	 * @param parentSla The SLA whose variables we are editing.
	 * @param isEditing Toggle for general editor state.
	 */
	public VariableEditorBasePanel(SlaBase parentSla, boolean isEditing)
	{
		super (new BorderLayout ());
		this.completeSla = parentSla;
		this.isEditing = isEditing;
		
		// resourceTypeNames is static, so building a new panel clears the map shared with every
		// other instance.
		resourceTypeNames = new HashMap();
	}
	
	/**
	 * Initializes the panel content.
	 */
	public void initComponent()	
	{	
		setBorder(BorderFactory.createEmptyBorder(0,4,0,4));
		
		CTSplitPane split = new CTSplitPane(CTSplitPane.HORIZONTAL_SPLIT);
		split.setBorder(BorderFactory.createEmptyBorder());
		
		split.setLeftComponent(layoutLeftSide());
		split.setRightComponent(layoutRightSide());
			
		add(split, BorderLayout.CENTER);
		
		// Divider position is set after both sides are added so it is applied to the laid-out
		// split.
		split.setDividerLocation(210);
		
		// Select the first variable initially.
		variableSelectorPanel.selectFirstEntry();
	}
	
	/**
	 * Attaches components on the left side (the variable selector).
	 * 
	 * @return The generated panel.
	 */
	private Component layoutLeftSide()
	{
		CTPanel leftPanel = new CTPanel(new BorderLayout());
		leftPanel.setBorder(BorderFactory.createEmptyBorder(3,0,3,3));
		
		variableSelectorPanel = new VariableSelectorPanel();
		variableSelectorPanel.initComponent();
		variableSelectorPanel.addListSelectionListener(new VariableDisplayListSelectionListener());
		variableSelectorPanel.setSlaBase(this.completeSla);
		
		leftPanel.add(variableSelectorPanel, BorderLayout.CENTER);
		return leftPanel; 
	}	
	
	/**
	 * Attaches components on the right side (the variable editors for threshold
	 * and resource values) into a card layout.
	 * 
	 * @return The generated panel.
	 */
	private Component layoutRightSide()
	{
		CTPanel rightPanel = new CTPanel(new BorderLayout());
		rightPanel.setBorder(BorderFactory.createEmptyBorder(3,0,3,3));
		
		variableEditorPanel = new VariableEditorPanel();
		variableEditorPanel.initComponent();
		
		variableEditorPanel.setVariableEditState(null);
		
		// The selector panel is registered as the name field listener, so it must already exist;
		// layoutLeftSide has to run first.
		variableEditorPanel.addVariableNameFieldListener(variableSelectorPanel);
		
		rightPanel.add(variableEditorPanel, BorderLayout.CENTER);
		return rightPanel;
	}
	
	/**
	 * Removes variables from SLAs that have been deleted in the UI by the user.
	 * 
	 * @param varStates The list of current edit states.
	 */
	private void removeUnwantedVariables(ListModel varStates)
	{
		// Any SLA variable whose name and type match no edit state is deleted, including those
		// renamed in the UI.
		List variableNames = completeSla.getThreshVarNames();
		Iterator i = variableNames.iterator();
		String name;
		while (i.hasNext())
		{
			name = (String) i.next();
			if (!needThresholdVariable(varStates, name))
			{
				completeSla.deleteThresholdVar(name);
			}
		}
		
		variableNames = completeSla.getResourceVarNames();
		Iterator j = variableNames.iterator();
		
		while (j.hasNext())
		{
			name = (String) j.next();
			if (!needResourceVariable(varStates, name))
			{
				completeSla.deleteResourceVar(name);
			}
		}
		
	}
	
	/**
	 * Returns true if the specified threshold variable is still needed based on the current GUI variable States.
	 * Only used by removeUnwantedVariables.
	 * 
	 * @param vars The list of variable edit states.
	 * @param variableName The name of the variable.
	 * @return True if we still need that variable.
	 */
	private boolean needThresholdVariable(ListModel vars, String variableName)
	{
		return needVariable(vars, variableName, VariableEditState.SLA_VARIABLE_TYPE_THRESHOLD);
	}
	
	/**
	 * Returns true if the specified resource variable is still needed based on the current GUI variable States.
	 * Only used by removeUnwantedVariables.
	 * 
	 * @param vars The list of variable edit states.
	 * @param variableName The name of the variable.
	 * @return True if we still need that variable.
	 */
	private boolean needResourceVariable(ListModel vars, String variableName)
	{
		return needVariable(vars, variableName, VariableEditState.SLA_VARIABLE_TYPE_RESOURCE);
	}
	
	/**
	 * Returns true if the specified variable is still needed based on the current GUI variable States.
	 * Only used by removeUnwantedVariables.
	 * 
	 * @param vars The list of variable edit states.
	 * @param variableName The name of the variable.
	 * @param variableType The type of the variable.
	 * @return True if the variable specified is used by the edit state list.
	 */
	private boolean needVariable(ListModel vars, String variableName, int variableType)
	{
		int num = vars.getSize();
		
		for (int i = 0; i < num; i++)
		{
			VariableEditState ves = (VariableEditState) vars.getElementAt(i);
			// Both type and name must match, so a threshold variable is not kept alive by a
			// resource state with the same name.
			if (ves.getVariableType() == variableType && ves.getName().equals(variableName))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Performs editing only. Must be called before more global update calls are made
	 * i.e. after validation before saving to database.
	 */
	public void commitUpdateEdits()
	{
		// Every state is written back, including ones the user did not change.
		ListModel varStates = variableSelectorPanel.getListModel();
		int numVariables = varStates.getSize();
		
		for (int i = 0; i < numVariables; i++)
		{
			VariableEditState ves = (VariableEditState) varStates.getElementAt(i);
			ves.editVariable(this.completeSla);
		}
		
	}
	
	/**
	 * Performs deletion only. Must be called before more global update calls are made
	 * i.e. after validation before saving to database.
	 */
	public void commitDeleteEdits()
	{
		ListModel varStates = variableSelectorPanel.getListModel();
		
		removeUnwantedVariables(varStates);
	}
	
	/**
	 * Validates the state of all variable editors. 
	 * 
	 * @return True if they are all valid.
	 */
	public boolean validateStates()
	{
		// Make sure that all states are up to date.
		variableEditorPanel.saveVariableEditState();
		
		ListModel varStates = variableSelectorPanel.getListModel();
		
		return validateEdits(varStates);
	}
	
	private boolean validateEdits(ListModel varStates)
	{
		VariableEditState ves;
		int numVariables = varStates.getSize();
		
		for (int i = 0; i < numVariables; i++)
		{
			ves = (VariableEditState) varStates.getElementAt(i);
			// Stops at the first invalid state; later states are not validated or reported.
			if (!ves.validateState(varStates))
			{
				// Show the error and switch to the invalid variable.
				displayErrorMessage(ves);
				// Selects the failing variable and shows its editor so the user can correct it.
				variableSelectorPanel.setSelectedVariableEditState(ves);
				variableEditorPanel.setVariableEditState(ves);
				return false;
			}
		}
		
		return true;
	}

	private void getResourceVariables(SlaBase sla)
	{
	}
	
	private void getThresholdVariables(SlaBase sla)
	{
	}
	
	/**
	 * Ensures that the current variable state gets saved.
	 */
	public void saveCurrentVariableState()
	{
		if (variableEditorPanel != null && variableEditorPanel.hasVariable())
		{
			variableEditorPanel.saveVariableEditState();
		}
	}
	
	/**
	 * Displays an error message dialog for the specified variable edit state.
	 * 
	 * @param ves The edit state this error refers to.
	 */
	private void displayErrorMessage(VariableEditState ves)
	{
		showErrorMessageDialog(ves.getErrorMessage());
	}
	
	/**
	 * If an invalid variable value is entered by the user, a dialog is displayed
	 * indicating this.
	 * 
	 * @param errorMessage The error message to be displayed.
	 */
	private void showErrorMessageDialog(String errorMessage)
	{
		CTMessageDialog errorDialog = CTMessageDialog.createInstance(this, true);
		errorDialog.showMessage(VariableEditorBundle.getString("error.dialog.title.text"), errorMessage);
	}
	
	/**
	 * Returns all variables that are in the editing tabs.
	 * 
	 * @return The variables specified.
	 */
	public List getAllVariables()
	{
		if (variableEditorPanel != null && variableEditorPanel.hasVariable())
		{
			variableEditorPanel.saveVariableEditState();
		}
		
		ListModel lm = variableSelectorPanel.getListModel();
		int numVars = lm.getSize();
		List results = new ArrayList(numVars);
		
		for (int i = 0; i < numVars; i++)
		{
			results.add(lm.getElementAt(i));
		}
		
		return results;
	}
	
	/**
	 * Sets all the resource type names with their respective keys.
	 * 
	 * @param rtNames Map of resource type keys to names.
	 */
	public void setResourceTypeNames(HashMap rtNames)
	{
		VariableEditorBasePanel.resourceTypeNames = rtNames;
	}
	
	/**
	 *  Obtains the resource type name for the specified resource type key.
	 *  
	 * @param rtKey Resource type key.
	 * @return The resource type name, or null if unknown.
	 */
	private String getResourceTypeName(String rtKey)
	{
		// Returns null when the key is unknown.
		return (String) resourceTypeNames.get(rtKey);
	}
	
	/**
	 * Listens to changes of list selection in the list of variables
	 * and updates the visible card in the card layout accordingly.
	 */
	public class VariableDisplayListSelectionListener implements ListSelectionListener 
	{
		public void valueChanged (ListSelectionEvent lse) 
		{
			VariableEditState c = null;
			
			if(lse.getSource() != null)
			{
				CTList list = (CTList) lse.getSource();
				
				// An empty model or no selection leaves c null, which shows the "none selected"
				// card.
				if (list.getModel().getSize() > 0)
				{	
					int selectedIndex = list.getSelectedIndex();
					if (selectedIndex < list.getModel().getSize ())
					{
						Object o = list.getSelectedValue();
						if (o != null)
						{
							// Saves the editor's current fields into the previously shown state
							// before switching to the new one.
							saveCurrentVariableState();
							c = (VariableEditState) o;
						}
					}
				}
				variableEditorPanel.setVariableEditState(c);
			}
		}
	}
}
