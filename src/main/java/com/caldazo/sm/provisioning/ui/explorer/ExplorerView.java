package com.caldazo.sm.provisioning.ui.explorer;

/**
 * A view that can be given the selected node; the explorer calls display on each selection before
 * showing it.
 */
public interface ExplorerView {

	/**
	 * Appellé avant d'afficher ou de changer la vue.
	 */
	public void display (Explorer explorer, ExplorerNode targetNode);
	
	/**
	 * Retourne le noeud cible associé à la vue
	 * s'il y en a un d'affiché
	 */
	public ExplorerNode getNode();


	
	
	
}
