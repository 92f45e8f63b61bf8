/*
 * Opens the statistics panel for the contract selected in a ContractTreeTable when an action
 * fires. It does nothing unless a table was given and a row is selected. The contract comes from
 * the tree's selection path, not from the row index. Its SLA identifier and a Context built on the
 * application frame go to DetailDialogFactory, and the returned panel's internal frame is shown.
 */
package com.caldazo.sm.gui.monitor.contract.treetable;

import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.gui.monitor.contract.cache.ContractTableEntity;
import com.caldazo.sm.gui.monitor.detail.DetailDialogFactory;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.stat.StatPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

/**
 * Listener ouvrant le panneau de statistiques du contrat selectionne
 */
final class StatActionListener implements ActionListener {
    private ContractTreeTable table = null;

    /**
     * @param pTable
     *            Treetable contenant les contrats
     */
    protected StatActionListener(ContractTreeTable pTable) {
        table = pTable;
    }

    /*
     * (non-Javadoc) @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {

        if (table != null) {
            int index = table.getSelectedRow();
            if (index > -1) {
                TreePath path = table.getTree().getSelectionPath();
                Object res = path.getLastPathComponent();
                if (res instanceof ContractTreeTableNode) {
                    ContractTreeTableNode node = (ContractTreeTableNode) res;
                    // The entity is cast to ContractTableEntity, so every ContractTreeTableNode
                    // reached here is expected to carry one.
                    ContractTableEntity entity = (ContractTableEntity) node.getTableEntity();
                    Context ctx =
                        Context.buildContext(Controller.getCtrl().getApplicationFrame());
                    // The factory result is cast to StatPanel, so the panel requested with 9 has
                    // to be a StatPanel; a null result shows nothing.
                    StatPanel stat =
                        (StatPanel) DetailDialogFactory.getInstance()
                                .getDetailPanel(
                                    entity.getContract().getSlaIdentifier(),
                                    9,
                                    ctx);
                    if (stat != null) {
                        stat.getInternalFrame().show();
                    }

                }
            }
        }

    }
}
