package com.caldazo.sm.provisioning.ui.event;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Swing Action bound to one node and one listener; it fires only after setUI has been given a
 * non-null object.
 */
public final class DefaultTreeViewAction extends AbstractAction
                                                implements TreeViewAction {

	/**
	 * implémentation par défaut de l'interface TreeViewAction
	 * 
	 */
	private Object ui = null;

	/**
	 * implémentation par défaut de l'interface TreeViewAction
	 * 
	 */
	private ActionNode node = null;

	/**
	 * implémentation par défaut de l'interface TreeViewAction
	 * 
	 */
	private ActionNodeListener listener = null;

	/**
	 * implémentation par défaut de l'interface TreeViewAction
	 * 
	 */
	private ActionDescription desc = null;

	/**
	 * permet de déterminer si l'action est déclenchable depuis la "toolbar"
	 * implémentation par défaut de l'interface TreeViewAction
	 * 
	 */
	private boolean toolBarAction = false;

	/**
	 * Catégorie de class pour les logs.
	 */
	protected static  CTLogger  category = 
							LoggingManager.getLogger(DefaultTreeViewAction.class);

	

	/**
	 * constructeur
	 */
	public DefaultTreeViewAction(	ActionDescription desc,
									ActionNode node,
									ActionNodeListener listener) {
		// The description must be non-null: setDescription dereferences it at once and throws on
		// null.
		setDescription(desc);
		setNode(node);
		setListener(listener);
	}

	/**
	 * constructeur
	 */
	public DefaultTreeViewAction(	ActionDescription desc,
									ActionNode node,
									ActionNodeListener listener,
									boolean toolBarAction) {
		setDescription(desc);
		setNode(node);
		setListener(listener);
		setToolBarAction(toolBarAction);
	}

	/**
	 * constructeur
	 */
	public DefaultTreeViewAction(	ActionDescription desc,
									ActionNode node,
									ActionNodeListener listener,
									boolean toolBarAction,
									ImageIcon icon) {
		setDescription(desc);
		setNode(node);
		setListener(listener);
		setToolBarAction(toolBarAction);
		// A null icon simply leaves SMALL_ICON unset.
		putValue(SMALL_ICON, icon);
	}

	
	
	/**
	 * Définit la boîte de dialogue effectuée de la mise à jour 
	 */
	public void setUI(Object ui) {
		// A null argument is ignored, so once set the UI can never be cleared back to null.
		if (ui == null) {
			return;
		}
		this.ui = ui;
	}


	
	/**
	 * retourne la boîte de dialogue effectuée de la mise à jour 
	 */
	public Object getUI() {
		return ui;
	}



	// implémentation de l'interface TreeViewAction
	
	public ActionDescription getDescription() {
		return desc;
	}

	/**
	 * définition de la description
	 */
	public void setDescription(ActionDescription desc) {
		this.desc = desc;
		// The display text serves both as the Action name and as its tooltip.
		putValue(Action.NAME, desc.getText());
		putValue(Action.SHORT_DESCRIPTION, desc.getText());
		try {
			// The char is stored as its integer code, since MNEMONIC_KEY expects an Integer key
			// code.
			putValue(Action.MNEMONIC_KEY, new Integer(desc.getMnemonic()));
		} catch (Exception e) {
			category.error(159, e);
		}
	}


	/**
	 * déclanche l'action 
	 */
	public void actionPerformed(ActionEvent actionEvent) {

		// Without a UI the action does nothing, so an action never passed through the explorer
		// stays inert.
		if (ui == null) {
			return;
		}
		
		// construit l'évènement
		ActionNodeEvent evt = new ActionNodeEvent(ui, desc.getCommand(), node);

		// déclanche l'action sur l'objet cible
		listener.actionPerformed(evt);
	}



	/**
	 * objet à invoquer lorsque l'action est invoquée
	 * 
	 */
	public ActionNodeListener getListener() {
		return listener;
	}

	/**
	 * objet à invoquer lorsque l'action est invoquée
	 * 
	 */
	public void setListener(ActionNodeListener listener) {
		this.listener = listener;
	}



	/**
	 * Noeud à modifier par l'action
	 * 
	 */
	public ActionNode getNode() {
		return node;
	}



	/**
	 * Noeud à modifier par l'action
	 * 
	 */
	public void setNode(ActionNode node) {
		this.node = node;
	}

	
	
	/**
	 * retourne true si l'action est déclenchable depuis la "toolbar"
	 */
	public boolean isToolBarAction() {
		return toolBarAction;
	}

	
	
	/**
	 * permet de déterminer si l'action est déclenchable depuis la "toolbar"
	 * implémentation par défaut de l'interface TreeViewAction
	 * 
	 */
	public void setToolBarAction(boolean toolBarAction) {
		this.toolBarAction = toolBarAction;
	}

	
}
