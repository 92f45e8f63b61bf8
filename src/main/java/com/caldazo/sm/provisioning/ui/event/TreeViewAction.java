package com.caldazo.sm.provisioning.ui.event;

/**
 * Action bound to a tree node; the UI given through setUI becomes the source of the event that is
 * fired.
 */
public interface TreeViewAction extends ToolBarAction {

	/**
	 * retourne la boîte de dialogue effectuée de la mise à jour 
	 */
	public Object getUI();

	
	/**
	 * Définit la boîte de dialogue effectuée de la mise à jour 
	 */
	public void setUI(Object ui);


	/**
	 * objet à invoquer lorsque l'action est invoquée
	 * 
	 */
	public ActionNodeListener getListener();

	
	
	/**
	 * objet à invoquer lorsque l'action est invoquée
	 * 
	 */
	public void setListener(ActionNodeListener listener);

	
	
	/**
	 * Noeud à modifier par l'action
	 * 
	 */
	public ActionNode getNode();

	
	
	/**
	 * Noeud à modifier par l'action
	 * 
	 */
	public void setNode(ActionNode node);

	

	/**
	 * description de l'action
	 */
	public ActionDescription getDescription();


	/**
	 * description de l'action
	 */
	public void setDescription(ActionDescription description);

	
	

}
