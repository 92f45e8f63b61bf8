package com.caldazo.sm.gui.monitor.contract.treetable;

import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.gui.monitor.panel.ContainerController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Helper class to manage operations concerning selected rows:
 * 'deletion or 'copy'.
 *
 */
final class MoveToActionListener implements ActionListener {

	private ContractTreeTable table = null;

	private String tabId = null;

	/**
	 * Constructor.
	 */
	protected MoveToActionListener(String tabId, ContractTreeTable table) {
		this.tabId = tabId;
		this.table = table;
	}

	/**
	 * When triggerred, the rows are moved to the SLA table tab defined by the
	 * 'tabId'.
	 */
	public void actionPerformed(ActionEvent e) {
		
		if (tabId != null && table != null && table.getSelectedRow() > -1) {
			
			// The copy must run first, because the delete step removes the selection that the copy
			// reads.
			ItemCopyListener cp = new ItemCopyListener(tabId, table);
			cp.copySelectedRows();
			DeleteActionListener del = new DeleteActionListener(table);
			// The delete is called directly, so a move asks for no confirmation.
			del.deleteSelectedRows();
			
			ContainerController ctctr = Controller.getCtrl().getChildController();
			//refresh the child controller to reflect changes.
			if (ctctr != null ) {
				ctctr.refresh();
			}
		}
		
	}
	
}
