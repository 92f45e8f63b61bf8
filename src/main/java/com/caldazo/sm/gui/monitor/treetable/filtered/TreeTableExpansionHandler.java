/*
 * Expands each ancestor level of a node in a JTree, given the node array from the root down to
 * that node, so the node becomes visible; it uses the tree passed to the constructor.
 */
package com.caldazo.sm.gui.monitor.treetable.filtered;

import com.caldazo.sm.gui.monitor.util.Trace;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Expands the tree paths leading to inserted nodes.
 *
 */
public class TreeTableExpansionHandler {
    private JTree tree = null;
    
    /**
     * @param tree
     */
    public TreeTableExpansionHandler(JTree tree) {
        this.tree = tree;
    }
    
    public void inserted(Object[] nodes) {
        TreePath temp = new TreePath(nodes[0]);
        // The loop starts at 1, so the root-only path is never expanded here, and a one-element
        // array expands nothing.
        for (int i=1; i < nodes.length; i++) {
            temp = temp.pathByAddingChild(nodes[i]);
            if (!tree.isExpanded(temp)) {
                if (Trace.isDebug4On()) Trace.debug4("TreeTableExpansionHandler Expanding TreePath: " + temp.toString());
                tree.expandPath(temp);
            } else {
                if (Trace.isDebug4On()) Trace.debug4("TreeTableExpansionHandler TreePath PREVIOUSLY expanded: " + temp.toString());                
            }
        }		
    }
}
