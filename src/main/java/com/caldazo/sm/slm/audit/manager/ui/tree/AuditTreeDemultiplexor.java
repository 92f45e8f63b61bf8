package com.caldazo.sm.slm.audit.manager.ui.tree;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.slm.audit.manager.ui.table.AuditRecordTableHandler;
import com.caldazo.sm.slm.ui.dialog.AsyncProgressDialog;

import java.util.HashMap;
import java.util.List;

import javax.swing.JProgressBar;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/*************************************************************************************
 *
 * <p>TITLE: AuditTreeDemultiplexor  </p>
 * <p>DESCRIPTION: The AuditTreeDemultiplexor keeps the registered audit type tree
 * in step with the list of audited types and updates its model. </p>
**************************************************************************************
**/

public class AuditTreeDemultiplexor {

    private static AuditTreeDemultiplexor demultiplexor;

    static {

        // Created eagerly at class load, so every caller shares this single instance.
        demultiplexor = new AuditTreeDemultiplexor();
    }

    protected AuditTypeTreeModel model = null;

    protected AuditTypeTree tree = null;

    protected AuditTreeRootNode root = null;

    protected HashMap nodes = null;

    protected CTLogger category = null;

    /*****************************************************
     * AuditTreeDemultiplexor
     ****************************************************/

    private AuditTreeDemultiplexor() {

        super();

        this.category = LoggingManager.getLogger(this.getClass());

        this.nodes = new HashMap();
    }

    /******************************************************************
     * register
     * <p>Description: Registers a tree, from which the model is
     * extracted. The nodes collection is also cleared when this occurs. </p>
     * @param tree AuditTypeTree
     ******************************************************************/

    public void register(AuditTypeTree tree) {

        if ( tree == null ) {

            throw new IllegalArgumentException(this.category.error(8));
        }

        // Dropping the old cache first keeps nodes of a previously registered tree from leaking
        // into the new one.
        this.clear();

        if ( this.category.isDebug2On() ) {

            this.category.debug2("Audit tree registered with demultiplexor.");
        }

        this.tree = tree;

        // The cast only succeeds for trees whose model is an AuditTypeTreeModel, which
        // AuditTypeTree installs before registering.
        this.model = (AuditTypeTreeModel) tree.getModel();

        // The root is cached because populate compares and inserts against it directly.
        this.root = ( AuditTreeRootNode ) model.getRoot();

    }

    /**************************************************************************
     * clear
     * <p>Description: Clears the nodes cache and resets the tree, model
     * and root to null. </p>
     *************************************************************************/

    public void clear() {

        if( this.category.isDebug2On() ) {

            this.category.debug2("Clearing the audit tree demultiplexor cache and model");
        }

        this.nodes.clear();

        this.root = null;

        this.model = null;

        this.tree = null;

    }

    /****************************************************************************************
     * makePathVisible
     * <p>Description: Scrolls the tree so that the given path is visible and
     * selects it. </p>
     * @param path TreePath
     ****************************************************************************************/

    public void makePathVisible(TreePath path) {

        if ( path == null ) {
            return;
        }

        // Requires a registered tree; after clear the tree is null and this call throws.
        this.tree.scrollPathToVisible(path);

        TreeSelectionModel sel = this.tree.getSelectionModel();

        sel.setSelectionPath(path);

    }

    /****************************************************************
     * populate
     * <p>Description: Removes the AuditTypeTreeNodes whose types are not
     * in the passed list and adds an AuditTypeTreeNode for each new type
     * in it. Types already in the tree are removed from the list. </p>
     * @param auditedTypes List
     * @param dialog AsyncProgressDialog
     ****************************************************************/

    public synchronized void populate(List auditedTypes, AsyncProgressDialog dialog) {

        if ( dialog == null ) {

            throw new IllegalArgumentException(this.category.error(12));
        }

        if ( auditedTypes == null ) {

            throw new IllegalArgumentException(this.category.error(13));
        }

        AuditRecordTableHandler handler = AuditRecordTableHandler.getAuditRecordTableHandler();

        // Walks children from last to first so removing a node does not shift the indices still to
        // visit.
        int index = this.model.getChildCount(this.root) - 1;

        AuditTypeTreeNode node = null;

        String type = null;

        while ( index >= 0 ) {

            node = (AuditTypeTreeNode) model.getChild(this.root, index);

            type = (String) node.getUserObject();

            // remove all of the nodes that appear in the model but not in the list

            if ( !auditedTypes.contains(type) ) {

                // Unregistering from the table handler before removing the node keeps handler
                // registrations in step with the tree.
                handler.unregister(type);

                this.model.removeNodeFromParent(node);

            }else {

                // remove all of the types that appear in both the model and in the list

                auditedTypes.remove(type);

            }

            index--;
        }

        JProgressBar progressBar = dialog.getProgressBar();

        // Taken after the removal loop, so the bar counts only types being added; with none left
        // the loop is skipped and the root is still expanded.
        int n = auditedTypes.size();

        String t = null;

        progressBar.setMinimum(0);

        progressBar.setMaximum(n);

        // add the remaining nodes

        for ( int i = 0; i < n; i++ ) {

            t = (String) auditedTypes.get(i);

            node = new AuditTypeTreeNode();

            node.setUserObject(t);

            handler.register(t);

            // The bar is set to i before each insert, so it reaches n minus one rather than n by
            // the end of the loop.
            progressBar.setValue(i);

            // Appending at the current child count places new types after the retained ones in
            // list order.
            this.model.insertNodeInto(node, this.root, this.root.getChildCount());

            // Only newly added nodes are put in the cache; retained nodes are not re-entered.
            this.nodes.put(t, node);
        }

        this.tree.expandPath(new TreePath(this.root));

    }

    /**********************************************************************************
     * displayNodeProperties
     * <p>Description: Passes the node to the registered tree to display its
     * properties in the property table. </p>
     * @param node AuditTreeBaseNode
     **********************************************************************************/

    public void displayNodeProperties(AuditTreeBaseNode node) {

        this.tree.displayNodeProperties(node);

    }

    /********************************************************************
     * getAuditTreeDemultiplexor
     * @return AuditTreeDemultiplexor
     ********************************************************************/

    public static AuditTreeDemultiplexor getAuditTreeDemultiplexor() {

        return AuditTreeDemultiplexor.demultiplexor;
    }

}
