package com.caldazo.sm.provisioning.ui.event;

/**
 * Marks actions that may also be triggered from the toolbar.
 */
public interface ToolBarAction {

	/**
	 * retourne true si l'action est déclanchable depuis la "toolbar"
	 */
	public boolean isToolBarAction();

	
	/**
	 *  permet de déterminer si l'action est déclanchable depuis la "toolbar"
	 * 
	 */
	public void setToolBarAction(boolean toolBarAction);

}
