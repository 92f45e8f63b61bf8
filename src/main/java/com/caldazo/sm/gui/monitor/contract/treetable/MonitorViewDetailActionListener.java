/*
 * Swing listener that forwards each action event to one DetailActionListener built for its table
 * and the SLA monitor detail kind.
 */
package com.caldazo.sm.gui.monitor.contract.treetable;

import com.caldazo.sm.gui.monitor.detail.DetailDialogFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the monitoring view (service map) of the selected contract.
 */
final class MonitorViewDetailActionListener implements ActionListener {

	private final DetailActionListener detail;

	protected MonitorViewDetailActionListener(ContractTreeTable table) {
		// Built once, so every event reuses it.
		detail = new DetailActionListener(table, DetailDialogFactory.SLA_MONITOR_DETAIL);
	}

	public void actionPerformed(ActionEvent evt) {
		detail.handleDetailAction();
	}
}
