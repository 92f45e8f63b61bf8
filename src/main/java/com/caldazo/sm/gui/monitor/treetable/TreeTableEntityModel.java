/*
 * Adapts a DefaultTreeModel of TableEntityNode values to a sortable tree table. The names array
 * gives the column count and headers, and each cell is read from the node's own getValueAt.
 * Sorting, clearing and validation are passed to the nodes, followed by a structure-changed event
 * so that views rebuild.
 */
package com.caldazo.sm.gui.monitor.treetable;

import com.caldazo.gui.control.table.CTSortTableModel;
import com.caldazo.gui.control.treetable.sun.CTTreeTableModel;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree table model of {@link TableEntityNode}s: column 0 is the tree, the other columns are the
 * values of each node's table entity. Sorting sorts the children of every node.
 */
public class TreeTableEntityModel extends DefaultTreeModel
    implements CTTreeTableModel, CTSortTableModel
{
    protected String[] columnNames;

    public TreeTableEntityModel(Object root, String[] columnNames)
    {
        // The root must be a TreeNode, otherwise the cast throws ClassCastException; a null root
        // passes.
        super((TreeNode) root);
        this.columnNames = columnNames;
    }

    public int getColumnCount()
    {
        return columnNames.length;
    }

    public String getColumnName(int column)
    {
        return columnNames[column];
    }

    public Class getColumnClass(int column)
    {
        // Only column 0 reports the CTTreeTableModel class, and that is the class isCellEditable
        // tests for.
        return column == 0 ? CTTreeTableModel.class : Object.class;
    }

    public Object getValueAt(Object node, int column)
    {
        return ((TableEntityNode) node).getValueAt(column);
    }

    public boolean isCellEditable(Object node, int column)
    {
        // the tree column takes the clicks that expand and collapse
        return getColumnClass(column) == CTTreeTableModel.class;
    }

    public void setValueAt(Object value, Object node, int column)
    {
    }

    public boolean isSortable(int column)
    {
        return true;
    }

    public void sortColumn(int column, boolean ascending)
    {
        // With no root there is nothing to sort, so no event is fired.
        if (root != null)
        {
            ((TableEntityNode) root).sort(column, ascending);
            // The structure-changed event from the root makes views rebuild the whole tree in the
            // new order.
            fireTreeTableStructureChanged();
        }
    }

    public void fireTreeTableStructureChanged()
    {
        nodeStructureChanged(root);
    }

    public boolean getAskAllowsChildren()
    {
        return asksAllowsChildren();
    }

    public void removeNodeAt(TreePath path)
    {
        MutableTreeNode node = (MutableTreeNode) path.getLastPathComponent();

        // The root has no parent, so it is never removed; removeNodeFromParent fires the removal
        // event.
        if (node.getParent() != null)
        {
            removeNodeFromParent(node);
        }
    }

    public void setRoot(Object root)
    {
        // The cast selects DefaultTreeModel's setRoot(TreeNode) overload, so this method does not
        // call itself.
        setRoot((TreeNode) root);
    }

    public void removeAll()
    {
        ((TableEntityNode) root).removeAll();
        fireTreeTableStructureChanged();
    }

    public void removeAllChildren(TreePath path)
    {
        // A null path is ignored; otherwise only that node's subtree is reported as changed.
        if (path != null)
        {
            TableEntityNode node = (TableEntityNode) path.getLastPathComponent();
            node.removeAll();
            nodeStructureChanged(node);
        }
    }

    public void validate()
    {
        if (root != null)
        {
            ((TableEntityNode) root).validate();
        }
    }
}
