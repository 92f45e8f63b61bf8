/*
 * Builds ContractPanel instances from ContractPanelDescriptor objects and works through their
 * ContractPanelController. The first test restores a panel whose descriptor names one SLA business
 * key and shows that the descriptor reports no keys before contracts arrive. It then hands the
 * controller that SLA with the resync flag set and checks that the controller keeps the key. The
 * second test fills a default panel with one contract, expands and collapses the tree table's root
 * on the event thread, and checks that the root and its first child end up collapsed. The sla
 * helper supplies the named SlaVersion, with a customer party, that both tests feed in.
 */
package com.caldazo.sm.gui.monitor.contract.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assume.assumeFalse;

import com.caldazo.slm.party.ui.service.CachedParty;
import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.monitor.contract.cache.ContractTableEntity;
import com.caldazo.sm.gui.monitor.contract.treetable.ContractTreeTable;
import com.caldazo.sm.gui.monitor.contract.treetable.ContractTreeTableController;
import com.caldazo.sm.gui.monitor.table.TableEntity;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * A contract panel restored from its descriptor takes the contracts the descriptor names when
 * they arrive with resync set; its contract table collapses a node with its children.
 */
public class ContractPanelTest {

    static SlaVersion sla(String name, String customerName) {
        SlaVersion sla = new SlaVersion();
        sla.setName(name);
        CachedParty customer = new CachedParty();
        customer.setName(customerName);
        sla.setCustomer(customer);
        return sla;
    }

    @Test
    public void restoredPanelSavedBeforeResyncStillTakesItsContracts() {
        assumeFalse(GraphicsEnvironment.isHeadless());
        SlaVersion sla = sla("gold", "acme");
        // The last argument is the list of business keys the restored panel should take back,
        // built as a raw mutable ArrayList from the singleton.
        ContractPanel panel = new ContractPanel(new ContractPanelDescriptor("mine", true, false, false,
            new ArrayList(Collections.singletonList(sla.getBusinessKey()))));
        ContractPanelController controller = (ContractPanelController) panel.getController();

        // the configuration is saved before the contracts arrive
        assertEquals(0, panel.getDescriptor().getSlaBusinessKeys().size());
        // The trailing true is the resync flag from the class comment; with it set, the contract
        // named by the restored key is taken.
        controller.addSlas(new TableEntity[] {new ContractTableEntity(sla)}, 0, true);
        assertEquals(Collections.singletonList(sla.getBusinessKey()), controller.getSlaBusinessKeys());
    }

    /** Collapsing a node from its menu leaves it and its expanded children collapsed. */
    @Test
    public void collapsedNodeStaysCollapsed() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        ContractPanel panel = new ContractPanel(new ContractPanelDescriptor(ContractPanel.DEFAULT, true, false, false, new ArrayList()));
        ContractPanelController controller = (ContractPanelController) panel.getController();
        // Resync is false here, and the panel starts with no keys.
        controller.addSlas(new TableEntity[] {new ContractTableEntity(sla("gold", "acme"))}, 0, false);
        ContractTreeTable table = ((ContractTreeTableController) controller.getVisibletables().get(0)).getView();
        JTree tree = table.getTree();
        TreePath root = new TreePath(tree.getModel().getRoot());
        // invokeAndWait runs the expand and the collapse on the event thread and returns only
        // after both are done, so the assertions see the final tree state.
        SwingUtilities.invokeAndWait(() -> {
            table.expandNodeAndChildren(root);
            table.collapseNodeAndChildren(root);
        });
        assertFalse(tree.isExpanded(root));
        // Path to the root's first child, which the expand step opened; it must also end up
        // collapsed.
        assertFalse(tree.isExpanded(root.pathByAddingChild(tree.getModel().getChild(root.getLastPathComponent(), 0))));
    }
}
