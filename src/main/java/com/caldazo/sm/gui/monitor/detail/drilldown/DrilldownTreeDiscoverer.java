package com.caldazo.sm.gui.monitor.detail.drilldown;

import com.caldazo.gui.control.tree.async.CTAsyncTreeListener;
import com.caldazo.gui.control.tree.async.util.CTTreeSwingWorker;
import com.caldazo.sm.gui.monitor.detail.drilldown.treetable.DrilldownNode;
import com.caldazo.sm.gui.monitor.detail.drilldown.treetable.DrilldownPath;
import com.caldazo.sm.gui.monitor.detail.drilldown.treetable.DrilldownTreeTable;
import com.caldazo.sm.gui.monitor.detail.drilldown.treetable.DrilldownTreeTableModel;
import com.caldazo.sm.gui.monitor.preference.ContractPreference;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * DrilldownTreeNodeDiscoverer This class is responsible for discovering the
 * nodes on a tree in a separate thread of the one used by the Swing framework.
 * <p>
 * The children of a node are looked up by a {@link CTTreeSwingWorker}
 * started and stopped as needed.
 */
public final class DrilldownTreeDiscoverer 
        implements TreeExpansionListener {

    /* This table */
    private DrilldownTreeTable table = null;

    /* The model of this table */
    private DrilldownTreeTableModel model = null;

    /* The listeners for this tree-discoverer */
    protected List listeners = new ArrayList();

    /* The worker */
    protected CTTreeSwingWorker worker = null;

    /**
     * DrilldownTreeDiscoverer constructor Just save the tree to browse and get
     * the model.
     * 
     * @param table
     *            the <code>DrilldownTreeTable</code> to set up.
     */
    protected DrilldownTreeDiscoverer(DrilldownTreeTable table) {
        this.table = table;
        model = (DrilldownTreeTableModel) table.getTreeTableEntityModel();
    }

    public void treeCollapsed(TreeExpansionEvent evt) {
        TreePath path = evt.getPath();
        DrilldownNode n = (DrilldownNode) path.getLastPathComponent();

        // The root is never collapsed structurally, so its children stay loaded; other nodes get a
        // structure refresh with child-asking switched off so the model does not re-query while
        // the rows are removed.
        if(n != model.getRoot())
        {
            // Switched off only around the refresh and switched back on right after; leaving it
            // off would change how every later node reports children.
            model.setAsksAllowsChildren(false);
            model.nodeStructureChanged(n);
            model.setAsksAllowsChildren(true);
        }
    }

    public void treeExpanded(TreeExpansionEvent evt) {
        TreePath originPath = evt.getPath();
        DrilldownNode n = (DrilldownNode) originPath.getLastPathComponent();
        
        /* ignoring expansion events for null nodes */
        if ( ( null == n ) ) {return;}

        /* ignoring expansion events for null parents */
        if ( ( null == n.getParent() ) ) {return;}
        
        /* Expansion events caused by the auto-expansion are skipped once */
        if ( n.isFromAutoExpansion() ) {
            if (Trace.isDebug4On()) Trace.debug4("IN DrilldownTreeDiscoverer.treeExpanded "
                     + "@ tree-level " + n.getNodeLevelInTree() + " but exiting because node.isFromAutoExpansion() "
                     + "for " + DrilldownPath.getTreePathString(n));
            n.setFromAutoExpansion(false); 
            return;
        }
        
        if (Trace.isDebug4On()) Trace.debug4("IN DrilldownTreeDiscoverer.treeExpanded (not locked) "
                 + "@ tree-level " + n.getNodeLevelInTree() + " : "
                 + DrilldownPath.getTreePathString(n)
                 );
        
        // The configured auto-expansion depth is the starting number of levels for a user-driven
        // expansion.
        int maxAutoExpandLevel = ContractPreference.get().getInteger("GENERATION_AUTO_EXPANSION_LEVEL");
        
        expand(originPath, n, maxAutoExpandLevel);

    }

    /**
     * expand Expands the given node down to the given number of levels,
     * starting a {@link DrilldownTreeWorker} for nodes whose children still
     * have to be looked up.
     * 
     */
    public void expand(TreePath originPath, DrilldownNode n, int levels) {
        if (Trace.isDebug4On()) Trace.debug4("Entered DrilldownTreeDiscoverer.expand "
                + "@ level " + levels + "at tree-level " + n.getNodeLevelInTree() + " : "
                + DrilldownPath.getTreePathString(n)
                );
        
        int maxAutoExpandLevel = 0;
        
        // A null node or no remaining levels ends the recursion; note the trace call above already
        // dereferences the node.
        if( levels <= 0 || n == null ) return; 
        else {
            /* preference reading */
            maxAutoExpandLevel = ContractPreference.get().getInteger("GENERATION_AUTO_EXPANSION_LEVEL");

        }
        
        if (n.isUnfilteredLeaf() && !n.isDbLeaf()) {
            if (Trace.isDebug4On()) Trace.debug4("NO unfiltered children found in : "
                     + DrilldownPath.getTreePathString(n));
            // Only one worker runs at a time; the field is cleared again when the worker reports
            // success or failure.
            if (worker == null) {

                /* mark the node as expanded and record where auto-expansion stops */
                if(null != n.getParent())
                {
                    // Records the depth at which auto-expansion stopped for this node, counted
                    // from the preference value; with a preference of 3 and levels 3 the stop is
                    // 1, with levels 1 it is 3.
                    n.setAutoExpandLevelStop(maxAutoExpandLevel - levels + 1 ) ;
                    n.setExpanded(true);
                }
                if (Trace.isDebug4On()) Trace.debug4("DBLOOKUP # 1 -> Worker variable was null "
                        + "-> invoked  startWorker "
                        + "at tree-level " + n.getNodeLevelInTree()
                        + " for : " 
                        + DrilldownPath.getTreePathString(n));
                startWorker(n);
            } else {
                /* A worker is already running: refresh the structure of this node instead */
                if (Trace.isDebug4On()) Trace.debug4("DBLOOKUP ALTERNATIVE -> Worker not null "
                        + "-> invoked  nodeStructureChanged() "
                        + "at tree-level " + n.getNodeLevelInTree()
                        + " for : " 
                        + DrilldownPath.getTreePathString(n));
                // Marks the node so the expansion event fired by the refresh is skipped once in
                // treeExpanded instead of starting another lookup.
                n.setFromAutoExpansion(true);
                model.setAsksAllowsChildren(false);
                model.nodeStructureChanged(n);
                model.setAsksAllowsChildren(true);
            }
        } else  {
            
            // With one level left the node itself is expanded but its children are not walked.
            if( 1 < levels )
            {
                if (Trace.isDebug4On()) Trace.debug4(n.getUnfilteredChildCount() 
                + " Unfiltered children found for level " + levels 
                + " at tree-level " + n.getNodeLevelInTree() 
                + "  " + DrilldownPath.getTreePathString(n));

                int ichild=0;
                DrilldownNode n1;              
                if(0 < n.getChildCount())
                {
                   for(Enumeration e = n.children(); e.hasMoreElements();)
                   {
                       ichild++;
                       n1 = (DrilldownNode) e.nextElement();
                       TreePath subPath = originPath.pathByAddingChild(n1);
                       if(!n1.isLeaf())
                       {
                           n1.setExpanded(true);
                           if (Trace.isDebug4On()) Trace.debug4("DrilldownTreeDiscoverer Expanded child (" + ichild + ") at treeLevel " 
                                    + n.getNodeLevelInTree() + " NORMALLY: " + DrilldownPath.getTreePathString(n));
                           // Set before expandPath so the resulting treeExpanded event returns
                           // early instead of recursing a second time; cleared after the recursive
                           // call in case the event was not fired.
                           n1.setFromAutoExpansion(true);
                           table.getTree().expandPath(subPath);
                           
                           /* this is the internal recursive call */
                           expand(subPath, n1, levels - 1);
                           n1.setFromAutoExpansion(false);
                       }
                       else if (n1.isUnfilteredLeaf() && !n1.isDbLeaf()) {
                           if(null != n1.getParent())
                           {
                               // The child sits one level deeper than the node, hence +2 instead
                               // of the +1 used for the node itself.
                               n1.setAutoExpandLevelStop(maxAutoExpandLevel - levels + 2) ;
                               n1.setExpanded(true);
                           }
                           if (Trace.isDebug4On()) Trace.debug4("DBLOOKUP # 2 -> invoked  startWorker "
                                    + "@ level 1 for " + "@ tree-level " + n.getNodeLevelInTree()
                                    + " : " 
                                    + DrilldownPath.getTreePathString(n));
                           // Unlike the branch above this starts a worker without checking the
                           // worker field, replacing any worker reference already held.
                           startWorker(n1);
                       }
                   }
                }
            }
        }
        return;
    }

    /**
     * register Register a {@link CTAsyncTreeListener} with this tree-discoverer.
     * 
     * @param listener
     *            the listener
     * @exception IllegalArgumentException
     *                if the argument <code>listener</code> is a <b>null</b>
     *                reference.
     */
    public void register(CTAsyncTreeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Null listener not accepted");
        }

        // Duplicates are ignored, so a listener registered twice is notified once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * unregister Unregister a {@link CTAsyncTreeListener} with this tree-discoverer.
     * 
     * @param listener
     *            the listener
     * @exception IllegalArgumentException
     *                if the argument <code>listener</code> is a <b>null</b>
     *                reference.
     */
    public void unregister(CTAsyncTreeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Null listener not accepted");
        }

        listeners.remove(listener);
    }

    /**
     * notifyTreeNodeExpanding Notification about the expanding of the item on the tree.
     * 
     * @param node
     *            The expanding node.
     */
    private void notifyTreeNodeExpanding(MutableTreeNode node) {
        Iterator values = listeners.iterator();

        while (values.hasNext()) {
            ((CTAsyncTreeListener) values.next()).treeNodeExpanding(node);
        }
    }

    /**
     * notifyTreeNodeExpanded Notification to the listener about the expansion of the tree
     * node.
     * 
     * @param node
     *            The expanded node.
     */
    protected void notifyTreeNodeExpanded(MutableTreeNode node) {
        Iterator values = listeners.iterator();

        while (values.hasNext()) {
            ((CTAsyncTreeListener) values.next()).treeNodeExpanded(node);
        }
        
        // Clearing the worker lets the next unfilled node start its own lookup.
        worker = null;
    }

    /**
     * notifyTreeNodeException
     * 
     * @param throwable
     *            Throwable
     * @param node
     *            MutableTreeNode
     */
    protected void notifyTreeNodeException(Throwable throwable,
            MutableTreeNode node) {
        Iterator values = listeners.iterator();
        // The node is refreshed before listeners hear of the failure so the tree no longer shows
        // it as loading.
        model.setAsksAllowsChildren(false);
        model.nodeStructureChanged(node);
        model.setAsksAllowsChildren(true);;    
        while (values.hasNext()) {
            ((CTAsyncTreeListener) values.next()).expandingException(throwable,
                    node);
        }
        // Cleared on failure too, otherwise no further lookups would ever start.
        worker = null;
    }

    /**
     * startWorker Anonymous worker to start. This method initialize a new worker and
     * starts it.
     * 
     * @param node
     *            the node of the children to discover
     */
    protected void startWorker(final DrilldownNode node) {
        if (Trace.isDebug4On()) Trace.debug4("DrilldownTreeDiscoverer startWorker()"
                + " at tree-level " + node.getNodeLevelInTree() + " for node " 
                + DrilldownPath.getTreePathString(node));
        
        worker = new DrilldownTreeWorker(this, table, node) {
            public void finished() {
                super.finished();
                if (Trace.isDebug4On()) Trace.debug4(" - startWorker() finishes"
                         + " at tree-level " + node.getNodeLevelInTree() + " for node " 
                         + DrilldownPath.getTreePathString(node));
            }
        };
        // Listeners are told about the expansion before the worker starts, so they always see
        // expanding before expanded or exception.
        notifyTreeNodeExpanding(node);

        worker.start();
    }

    /**
     * stopWorker Stops the worker discovering the data for the tree structure.
     */
    protected void stopWorker() {
        if (worker != null) {
            // Interrupting only signals the worker; its finished callback may still run and notify
            // listeners.
            worker.interrupt();
            worker = null;
        }
    }

}
