/*
 * Labels a contract search result set with a localized title and the customer icon, and holds the
 * contract panel controller that its owner sets for later lookup.
 */
package com.caldazo.sm.gui.monitor.contract.panel;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.sm.gui.monitor.panel.find.SearchResultSet;

/**
 * ContractResultSet.
 */
public final class ContractResultSet extends SearchResultSet {

	/**
	 * Stays null until setContractPanelController is called.
	 */
	private ContractPanelController ctrl	= null;

	/**
	 * constructor
	 *
	 * @param ctxId
	 */
	public ContractResultSet(final String ctxId) {
		// The context id is passed as both of the first two superclass arguments.
		super(ctxId, ctxId, ContractBundle.getString("search.result.set"));
		icon	= CTIcon.getIcon("icon.customer");
	}

	/**
	 *
	 * @param controller ContractPanelController
	 */
	public void setContractPanelController(final ContractPanelController controller) {
		this.ctrl = controller;
	}

	/**
	 *
	 * @return ContractPanelController
	 */
	public ContractPanelController getController() {
		return this.ctrl;
	}
}
