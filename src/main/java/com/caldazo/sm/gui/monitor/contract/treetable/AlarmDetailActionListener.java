/*
 * Opens the alarm view for the contract behind the selected row of a contract tree table, passing
 * that contract's SLA name and customer name, when the last node of the tree's selection path is a
 * contract tree-table node with a table entity; with no table it only writes a debug trace.
 */
package com.caldazo.sm.gui.monitor.contract.treetable;

import com.caldazo.sm.gui.monitor.alarm.AlarmManager;
import com.caldazo.sm.gui.monitor.contract.cache.ContractTableEntity;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

/**
 * <p>Title: </p>
 * <p>Description: This listener opens the alarm view
 * for the contract of the selected node.</p>
 * @see         DeleteActionListener
 */

final class AlarmDetailActionListener implements ActionListener {
    private ContractTreeTable table = null;

    protected AlarmDetailActionListener(ContractTreeTable table) {
        this.table = table;
     }

    public void actionPerformed(ActionEvent event) {
        if (table != null) {
            int index = table.getSelectedRow();
            // getSelectedRow returns -1 when no row is selected, so nothing happens then.
            if (index > -1) {
                // The node is taken from the tree's selection path, not from the row index.
                TreePath path = table.getTree().getSelectionPath();
                Object res = path.getLastPathComponent();
                if (res instanceof ContractTreeTableNode) {
                    ContractTreeTableNode node = (ContractTreeTableNode) res;
                    ContractTableEntity cte = (ContractTableEntity)node.getTableEntity();
                    if(cte != null) {
                        String slaName = cte.getContract().getSlaName();
                        String custName = cte.getContract().getCustomer().getName();
                        AlarmManager.startAlarmView(slaName, custName);
                    }

                }

            }
        } else {
            // The trace is written only at debug level 1.
            if (Trace.isDebug1On()) {
                Trace.debug1("ContractTreeTableListener: null source");
            }
        }

    }

}
