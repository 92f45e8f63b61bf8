package com.caldazo.sm.gui.monitor.treetable;

import com.caldazo.gui.control.CTMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

/**
 * Popup menu item that expands or collapses a node and its children.
 *
 */
public final class NodeMenuItem extends CTMenuItem implements ActionListener
{
    // the parent
    private MonitorTreeTable table = null;

    // the node on the component is invoked the popup menu
    // this is used to expand/collapse the right node
    private TreePath path = null;

    // if this item is a expand item or a collapse one.
    private boolean isExpanded = true;

    //~ Constructors -----------------------------------------------------------

    /**
     * Construct NodeMenuItem.
     *
     * @param table Monitor TreeTable.
     * @param path treepath on which the event occured.
     * @param expanded if item used is expand node or collapse node.
     */
    public NodeMenuItem(MonitorTreeTable table, TreePath path, boolean expanded)
    {
        // The label and the later action both follow expanded, so one class serves as either the
        // expand or the collapse entry.
        if (expanded)
        {
            this.setText(Bundle.getString("treetable.node.expand"));
        }
        else
        {
            this.setText(Bundle.getString("treetable.node.collapse"));
        }

        this.table = table;
        this.path = path;
        this.isExpanded = expanded;
        // The item listens to itself, so choosing it acts on the path captured when the popup was
        // built.
        this.addActionListener(this);
    }

    //~ Methods ----------------------------------------------------------------

    public void actionPerformed(ActionEvent e)
    {
        if (isExpanded)
        {
            // Acts on the whole subtree under the path, not only the node itself.
            table.expandNodeAndChildren(path);
        }
        else
        {
            table.collapseNodeAndChildren(path);
        }
    }
}
