/*
 * Opens the detail window for the single contract selected in the tree table. On the action it
 * takes the selected row's path and reads the contract entity from the last node. It asks the
 * detail factory for a panel by SLA identifier and the type given at construction, then shows that
 * panel's internal frame. A missing identifier is only traced at debug level.
 */
package com.caldazo.sm.gui.monitor.contract.treetable;

import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.gui.monitor.contract.cache.ContractTableEntity;
import com.caldazo.sm.gui.monitor.detail.DetailDialogFactory;
import com.caldazo.sm.gui.monitor.detail.DetailPanel;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

/**
 * Listener to 'details' action, opens detail panel for the selected contract.
 * 
 */
final class DetailActionListener implements ActionListener {

	private ContractTreeTable table = null;

	/**
	 * Passed unchanged to the detail factory with each request; -1 is only the initial value
	 * before the constructor assigns it.
	 */
	private int type = -1;

	/**
	 * Constructor.
	 */
	protected DetailActionListener(ContractTreeTable ctTable, int t) {
		super();
		this.table = ctTable;
		this.type = t;
	}

	/**
	 * Triggered by the 'details' action.
	 */
	public void actionPerformed(ActionEvent evt) {
		handleDetailAction();
	}

	/**
	 * Open the detail panel for the selected contract.
	 */
	public void handleDetailAction() {
		if (table != null) {

			// A row index of -1 means nothing is selected, so no detail is opened.
			int rowIndex = table.getSelectedRow();
			if (rowIndex > -1) {
				TreePath tp = table.getTree().getSelectionPath();
				Object comp = tp.getLastPathComponent();
				// The cast assumes the selected node is a contract node; a selected customer or
				// group row would fail here.
				ContractTreeTableNode ctNode = (ContractTreeTableNode) comp;
				ContractTableEntity value = (ContractTableEntity) ctNode.getTableEntity();

				if (value != null) {
					Object contractId = value.getContract().getSlaIdentifier();
					if (contractId != null) {
						// The context is built from the application frame, and the panel's frame
						// is shown only if the factory returns a panel.
						Context ctx = Context.buildContext(Controller.getCtrl().getApplicationFrame());
						DetailPanel panel = DetailDialogFactory.getInstance()
								.getDetailPanel(contractId, type, ctx);
						if (panel != null) {
							panel.getInternalFrame().show();
						}
					} else {
						// Only traced, and only when debug level 1 is on.
						if (Trace.isDebug1On()) {
							Trace.debug1("ContractTreeTablelistener: details not initialized");
						}
					}
				}
			}
		}
	}
}
