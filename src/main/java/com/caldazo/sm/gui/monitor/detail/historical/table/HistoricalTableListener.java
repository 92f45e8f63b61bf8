/*
 * Shows a right-click context menu for the historical table's selected row. mousePressed forwards
 * right-button presses to handleRightClick, which reads the selection from the table it was built
 * with and derives a new Context from the table's context. The row's HistoricalEntity fills that
 * context, and the drilldown, diagnose, KQI model and report items are all built on it. Items that
 * act on one row are disabled unless exactly one row is selected.
 */
package com.caldazo.sm.gui.monitor.detail.historical.table;

import com.caldazo.jaas.RoleHelper;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.drilldown.DrilldownMenuItem;
import com.caldazo.sm.gui.monitor.detail.drilldown.diagnose.DiagnoseMenuItem;
import com.caldazo.sm.gui.monitor.detail.historical.entity.HistoricalEntity;
import com.caldazo.sm.gui.monitor.detail.kqimodel.KQIModelMenuItem;
import com.caldazo.sm.gui.monitor.report.context.ReportContext;
import com.caldazo.sm.gui.monitor.report.spi.ReportMenu;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Implementation of ServiceModel Historical table listener.
 */
final class HistoricalTableListener extends MouseAdapter {

	/** Historical table. */
	private HistoricalTable table = null;

	/**
	 * Constructor.
	 * 
	 * @param table
	 *            Historical table.
	 */
	protected HistoricalTableListener(HistoricalTable table) {
		this.table = table;
	}

	/**
	 * On mouse press verify the right click event.
	 * 
	 * @param event
	 *            Mouse event.
	 */
	public void mousePressed(MouseEvent event) {
		// Only the right button opens the menu; this press does not change the selection itself,
		// so the menu reflects whatever rows were already selected.
		if (SwingUtilities.isRightMouseButton(event)) {
			handleRightClick(event);
		}
	}

	/**
	 * Method that handles the right click event.
	 * 
	 * @param event
	 *            Mouse event.
	 */
	private void handleRightClick(MouseEvent event) {
		// getSelectedRow gives the lowest selected row, so with rows 2 and 5 selected the entity
		// of row 2 is used while count is 2, which disables the single-row items below.
		int index = this.table.getSelectedRow();
		if (index != -1) {
			int count = this.table.getSelectedRowCount();
			JPopupMenu menu = new JPopupMenu();

			HistoricalTableModel model = (HistoricalTableModel) this.table.getModel();
			HistoricalEntity entity = (HistoricalEntity) model.getTableEntityAt(index);

			if (entity != null) {
				// A new context is built on each click from the table's context, then validated
				// and filled by the entity before any menu item is created, so every item receives
				// the same prepared context.
				Context context = Context.buildContext(this.table.getContext());				
				ReportContext.validate(context);
				
				entity.initializeContext(context);

				KQIModelMenuItem modelMI = new KQIModelMenuItem(context);
				ReportMenu reportMenu = new ReportMenu(context);
				
				modelMI.setEnabled(count == 1);
				// The report menu also requires the current user to hold the "boreportmanager"
				// role.
				reportMenu.setEnabled(count == 1 && RoleHelper.getRoleHelper().contains("boreportmanager"));
			
				// Drilldown and diagnose appear only when "combinedModel" is set to true; a
				// missing value or false leaves them out, so the menu then starts with the KQI
				// model item.
				Boolean ret = (Boolean) context.getContext("combinedModel");
				if ((ret != null) && ret.booleanValue()) {
					DrilldownMenuItem drilldownMI = new DrilldownMenuItem(context);
					if (count != 1) {
						drilldownMI.setEnabled(false);
					}
					menu.add(drilldownMI);
					// Diagnose menu item
					DiagnoseMenuItem diagnoseMI = new DiagnoseMenuItem(context);
					if (count != 1) {
						diagnoseMI.setEnabled(false);
					}
					menu.add(diagnoseMI);
					menu.addSeparator();
				}
				menu.add(modelMI);
				menu.addSeparator();
				menu.add(reportMenu);
				// The table is the component this listener is attached to, so the press
				// coordinates place the menu at the pointer.
				menu.show(this.table, event.getX(), event.getY());
			}
		}
	}
}
