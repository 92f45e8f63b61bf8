/*
 * Copies the selected tree-table rows into another SLA table tab named by tabId. It collects the
 * table entities of every selected node into an array and looks up the target controller through
 * the container controller two levels above this table. It passes the records together with this
 * table's type, then refreshes that container controller. copySelectedRows can be called without
 * an event, so another action can copy and then delete the same selection.
 */
package com.caldazo.sm.gui.monitor.contract.treetable;

import com.caldazo.sm.gui.monitor.contract.panel.ContractPanelController;
import com.caldazo.sm.gui.monitor.panel.ContainerController;
import com.caldazo.sm.gui.monitor.table.TableEntity;
import com.caldazo.sm.gui.monitor.treetable.TableEntityNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

/**
 * Listener to the "Copy SLA to ..." menu item selected by the user.
 */
final class ItemCopyListener implements ActionListener {

    private ContractTreeTable table = null;

    private String tabId = null;

    /**
     * Constructor.
     */
    protected ItemCopyListener(String tabId, ContractTreeTable table) {
        this.tabId = tabId;
        this.table = table;
    }

    /**
     * When triggered, the rows are copied to the SLA table tab defined by the
     * 'tabId'.
     */
    public void actionPerformed(ActionEvent e) {
        copySelectedRows();
    }

    /**
     * Copy the selected rows to the target SLA table.
     */
    protected void copySelectedRows() {
        // Requires a target tab, a table and at least one selected row; otherwise nothing is
        // copied or refreshed.
        if (tabId != null && table != null && table.getSelectedRow() > -1) {
            TreePath[] paths = table.getTree().getSelectionPaths();

            TreePath tmpPath = null;
            int l = 0;
            ArrayList arl = new ArrayList();
            TableEntityNode nd = null;

            for (l = 0; l < paths.length; l++) {
                tmpPath = paths[l];
                // Null paths are skipped. Each remaining node adds every entity its
                // getTableEntities returns, so one selected node may contribute several records.
                if (tmpPath != null) {
            		nd = (TableEntityNode) tmpPath.getLastPathComponent();
                    arl.addAll(nd.getTableEntities());
                }
            }

            // The collected list is turned into a typed array element by element, since
            // copyTableEntities takes a TableEntity array.
            TableEntity[] records = new TableEntity[arl.size()];
            for (l = 0; l < arl.size(); l++) {
                records[l] = (TableEntity) arl.get(l);
            }

            // The source table's type goes with the records so that the target controller knows
            // what kind of rows it is receiving.
            int tableType = table.getTreeTableController().getTableType();

            ContainerController cc = null;
            cc = table.getTreeTableController().getParentController().getParentController();

            ContractPanelController controller = null;
            // Targets are found among the controllers grouped under "SlaVersion", using the tab id
            // as the key.
            controller = (ContractPanelController) cc.getControllerList("SlaVersion").get(tabId);

            // An unknown tab id copies nothing, but the refresh below still runs.
            if (controller != null) {
                controller.copyTableEntities(records, tableType);
            }
            cc.refresh();
        }
    }
}
