package com.caldazo.sm.slm.audit.manager.ui.tree;

import com.caldazo.gui.plaf.basic.CTTreeTableUI;
import com.caldazo.sm.slm.audit.manager.ui.application.AuditPropertyHandler;
import com.caldazo.sm.slm.audit.manager.ui.commands.LoadAuditRecordsCommand;
import com.caldazo.sm.slm.audit.manager.ui.menu.AuditTreePopupMenu;
import com.caldazo.sm.slm.ui.activation.UIActivationNode;
import com.caldazo.sm.slm.ui.control.toolbar.ContextualToolbarFactory;
import com.caldazo.sm.slm.ui.menu.ContextualMenuFactory;
import com.caldazo.sm.slm.ui.property.PropertyTableModel;
import com.caldazo.sm.slm.ui.property.PropertyTableVisitor;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**********************************************************************
 *
 * <p>TITLE: AuditTypeTree </p>
 * <p>DESCRIPTION: The AuditTypeTree shows the audited types. This
 * class provides support for a custom cell renderer, a popup menu
 * and the display of node properties. </p>
 ***********************************************************************
**/

public class AuditTypeTree extends JTree implements TreeSelectionListener, PropertyTableVisitor {

    protected UIActivationNode node = null;

    /**********************************************************
     * AuditTypeTree
     *********************************************************/

    public AuditTypeTree() {

        super();

        AuditTypeTreeModel model = new AuditTypeTreeModel();

        // The model must be set before registering with the demultiplexor, which casts getModel to
        // AuditTypeTreeModel and reads its root.
        super.setModel(model);

        TreeSelectionModel usm = new DefaultTreeSelectionModel();

        // Single selection lets valueChanged treat the lead path as the only selected node.
        usm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        super.setSelectionModel(usm);

        super.setCellRenderer(new AuditTreeCellRenderer());

        super.setShowsRootHandles(true);

        super.addTreeSelectionListener(this);

        // The popup menu is added before registration so it receives selection events alongside
        // this tree.
        this.addTreePopupMenu();

        AuditTreeDemultiplexor demultiplexor = AuditTreeDemultiplexor.getAuditTreeDemultiplexor();

        // Registering clears the shared demultiplexor cache, so a second AuditTypeTree replaces
        // the first one as its target.
        demultiplexor.register(this);

        super.setUI(new CTTreeTableUI());
    }

    /********************************************************
     * addTreePopupMenu
     *********************************************************/

    protected void addTreePopupMenu() {

        ContextualMenuFactory factory = ContextualMenuFactory.getContextualMenuFactory();

        // The double cast lets the factory result be cast to AuditTypeTreePopupMenu whatever its
        // declared return type.
        AuditTreePopupMenu menu = (AuditTreePopupMenu) (Object) factory.makeContextualMenu(AuditTreePopupMenu.class);

        super.add(menu);

        super.addMouseListener(menu);

        super.addTreeSelectionListener(menu);

    }

    /***********************************************************************************************************************
     * valueChanged
     * <p>Description: The tree uses a single selection model so only one item can be selected.
     * Validates the contextual toolbars for the selected node and, unless it is the root,
     * updates the property table and loads the audit records of a newly selected node. </p>
     * @param ev TreeSelectionEvent
     ***********************************************************************************************************************/

    public void valueChanged(TreeSelectionEvent ev) {

        TreePath path = ev.getNewLeadSelectionPath();

        // A null lead path occurs when the selection is cleared; there is no node to act on.
        if ( path == null ) {
            return;
        }

        // Every node in this tree must implement UIActivationNode for this cast to hold.
        UIActivationNode activationNode = (UIActivationNode) path.getLastPathComponent();

        ContextualToolbarFactory factory = ContextualToolbarFactory.getContextualToolbarFactory();

        // Toolbars are validated for every selection, including the root, before the root check
        // returns.
        factory.validateContextualToolbars(activationNode, "AUDITUI");

        // nothing more to do when the root node is selected

        if ( activationNode.equals(301) ) {
            return;
        }

        // update the property table

        AuditPropertyHandler broker = AuditPropertyHandler.getAuditPropertyHandler();

        // Properties are refreshed even when the same node is selected again, while records are
        // reloaded only for a different node.
        broker.accept(activationNode, this);

        // if the selected node is the same as the last dont process the command

        if ( this.node != null && this.node.equals(activationNode) ){

            return;
        }

        this.node = activationNode;

        LoadAuditRecordsCommand lar = new LoadAuditRecordsCommand(this.node);

        lar.execute();

    }

    /********************************************************************
     * visit
     * <p>Description: This visitor method adds the information of an
     * audited type node to the property table. </p>
     * @param activationNode UIActivationNode
     * @param table PropertyTableModel
     *******************************************************************/

    public void visit(UIActivationNode activationNode, PropertyTableModel table) {

        if ( activationNode == null || table == null ) {
            return;
        }

        // Only code 302 nodes add a row; the root and any other codes leave the table unchanged.
        switch ( activationNode.getActivationCode() ) {

            // audited type node
            case 302: {

                table.addTableRowData("Audited Type", activationNode.toString());

                break;
            }

        }

    }

    /**************************************************
     * doubleClicked
     * @param activationNode UIActivationNode
     *********************************************************/

    public void doubleClicked(UIActivationNode activationNode) {

    }

    /****************************************************************************************************
     * displayNodeProperties
     * <p>Description: We use the property broker to determine what tree nodes properties we are
     * able to show. </p>
     * @param node UIActivationNode
     ****************************************************************************************************/

    public void displayNodeProperties(UIActivationNode node) {

        AuditPropertyHandler broker = AuditPropertyHandler.getAuditPropertyHandler();

        broker.accept(node, this);

    }

}
