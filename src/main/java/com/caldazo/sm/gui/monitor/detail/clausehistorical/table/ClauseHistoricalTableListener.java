/*
 * Opens a context menu on a right mouse press over the clause historical table. The menu is built
 * for the entity in the first selected row, not the row under the pointer. A copy of the table's
 * Context is validated and filled by that entity, then handed to each menu item.
 */
package com.caldazo.sm.gui.monitor.detail.clausehistorical.table;

import com.caldazo.jaas.RoleHelper;
import com.caldazo.sm.gui.monitor.detail.clausehistorical.entity.ClauseHistoricalEntity;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.drilldown.DrilldownMenuItem;
import com.caldazo.sm.gui.monitor.detail.drilldown.diagnose.DiagnoseMenuItem;
import com.caldazo.sm.gui.monitor.detail.kqimodel.KQIModelMenuItem;
import com.caldazo.sm.gui.monitor.report.context.ReportContext;
import com.caldazo.sm.gui.monitor.report.spi.ReportMenu;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

final class ClauseHistoricalTableListener extends MouseAdapter {

    private ClauseHistoricalTable table = null;

    protected ClauseHistoricalTableListener(ClauseHistoricalTable table) {
        this.table = table;
    }

    public void mousePressed(MouseEvent event) {
        if (SwingUtilities.isRightMouseButton(event)) {
            handleRightClick(event);
        }
    }

    private void handleRightClick(MouseEvent event) {
        int row = table.getSelectedRow();
        // With no selection nothing is shown, even when the press lands on a row.
        if (row != -1) {
            int count = table.getSelectedRowCount();
            JPopupMenu menu = new JPopupMenu();
            ClauseHistoricalTableModel md = (ClauseHistoricalTableModel) table.getModel();
            ClauseHistoricalEntity entity = (ClauseHistoricalEntity) md.getTableEntityAt(row);
            if (entity != null) {
                // Copying keeps entity-specific keys out of the table's own Context. putAll copies
                // only the map, so mutable values such as arrays stay shared.
                Context context = Context.buildContext(table.getContext());
                ReportContext.validate(context);
                entity.initializeContext(context);
                KQIModelMenuItem model = new KQIModelMenuItem(context);
                ReportMenu report = new ReportMenu(context);
                model.setEnabled(count == 1);
                // The model and report items need exactly one selected row; the report item also
                // needs the boreportmanager role.
                report.setEnabled(count == 1 && RoleHelper.getRoleHelper().contains("boreportmanager"));
                Boolean combined = (Boolean) context.getContext(Context.COMBINED_MODEL);
                // The drilldown and diagnose items, followed by a separator, appear only when
                // COMBINED_MODEL is present and true.
                if (combined != null && combined.booleanValue()) {
                    DrilldownMenuItem snapshot = new DrilldownMenuItem(context);
                    if (count != 1) {
                        snapshot.setEnabled(false);
                    }
                    menu.add(snapshot);
                    DiagnoseMenuItem diagnoseMenuItem = new DiagnoseMenuItem(context);
                    if (count != 1) {
                        diagnoseMenuItem.setEnabled(false);
                    }
                    menu.add(diagnoseMenuItem);
                    menu.addSeparator();
                }
                menu.add(model);
                menu.addSeparator();
                menu.add(report);
                menu.show(table, event.getX(), event.getY());
            }
        }
    }
}
