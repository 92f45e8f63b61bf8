package com.caldazo.slm.sla.common.ui.control.clause.editor;

import com.caldazo.gui.control.CTList;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Saves the current clause and shows the newly selected one
 * when the clause list selection changes.
 */
class ClauseDisplayListSelectionListener implements ListSelectionListener
{
	 private ClauseEditorPanel clauseEditorPanel = null;

	 protected ClauseDisplayListSelectionListener(ClauseEditorPanel cep)
	 {
		  this.clauseEditorPanel = cep;
	 }
	 
    public void valueChanged(ListSelectionEvent lse)
    {	    	    	
	 	ClauseEditState c = null;

	 	if(lse.getSource() != null)
	 	{
		 	// Assumes only a CTList is registered as the source of these events.
		 	CTList list = (CTList)lse.getSource();
		 	if(list.getModel().getSize() > 0)
		 	{
			 	int selectedIndex = list.getSelectedIndex();
			 	// A getSelectedIndex of -1 passes this check, but getSelectedValue then returns
			 	// null and c stays null.
			 	if(selectedIndex < list.getModel().getSize())
			 	{
				 	Object o = list.getSelectedValue();
				 	if(o != null)
				 	{
					 	// The current clause is saved before c is replaced, so edits are not lost
					 	// when the selection changes.
					 	if(clauseEditorPanel.hasClause())
					 	{
						 	//
						 	// The previous clause has to be
						 	// save if not null 
						 	clauseEditorPanel.saveClauseState();
					 	}
					 	c = (ClauseEditState)o;
				 	}
			 	}
		 	}
		 	
		 	//
		 	// Update the display with the newly
		 	// selected clause.
		 	if(clauseEditorPanel != null)
		 	{
			 	// Also runs with c null, for example when the list is empty or nothing is
			 	// selected, which clears the display.
			 	clauseEditorPanel.setClauseEditState(c);
		 	}
	 	}
    }
}
