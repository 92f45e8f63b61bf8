/*
 * Wraps one table entity as a Swing tree node whose children are further nodes, so entities can be
 * shown as a hierarchy in a tree table. Cell values and the label come from the wrapped entity,
 * while the structure lives in the children list. insert records the parent so removeFromParent
 * can reach back to it. Sorting, validation and entity collection each recurse through every
 * descendant, so one call on the root covers the whole subtree.
 */
package com.caldazo.sm.gui.monitor.treetable;

import com.caldazo.sm.gui.monitor.table.EntityComparator;
import com.caldazo.sm.gui.monitor.table.TableEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class TableEntityNode implements TableEntity, MutableTreeNode
{
    //all the children.
    protected List children = new ArrayList();
    /**
     * Set through setParent, which insert calls; neither remove method resets it.
     */
    protected MutableTreeNode parentNode = null;
    protected TableEntity entity = null;
    protected boolean allowsChildren = true;

    public TableEntityNode(TableEntity e)
    {
        entity = e;

    }

    public TableEntityNode()
    {
    }

    //--------------
    //--------------
    //-- TreeNode --
    //--------------
    //--------------

    public void setAllowsChildren(boolean o)
    {
        allowsChildren = o;
    }

    public boolean getAllowsChildren()
    {
        return allowsChildren;
    }

    public TreeNode getChildAt(int childIndex)
    {
        return (TreeNode) children.get(childIndex);
    }

    public int getChildCount()
    {
        return children.size();
    }

    public int getIndex(TreeNode node)
    {
        if (node != null)
        {
            int total = children.size();

            for (int i = 0; i < total; i++)
            {
                // Matching uses equals rather than identity, so the index of the first equal child
                // is returned; a null or absent node gives -1.
                if (node.equals(children.get(i)))
                {
                    return i;
                }
            }
        }

        //not found...
        return -1;
    }

    public boolean isLeaf()
    {
        // Leaf status depends only on the current child count, not on allowsChildren, so an empty
        // node that allows children still shows as a leaf.
        return (children.size() == 0);
    }

    //------------------
    //------------------
    //-- MutableNode  --
    //------------------
    //------------------
    public void setParent(MutableTreeNode parent)
    {
        parentNode = parent;
    }

    public TreeNode getParent()
    {
        return parentNode;
    }

    public ArrayList getTableEntities()
    {
        // Collects in pre-order: for a root with children A (which has child A1) and B, the result
        // is root, A, A1, B.
        ArrayList result = new ArrayList();

        result.add(entity);

        Iterator childrenIterator = children.iterator();

        TableEntityNode node = null;

        while (childrenIterator.hasNext())
        {
            node = (TableEntityNode) childrenIterator.next();
            result.addAll(node.getTableEntities());
        }

        return result;
    }

    public TableEntity getTableEntity()
    {
        return entity;
    }

    public void setUserObject(Object o)
    {
        if (o instanceof TableEntity)
        {
            entity = (TableEntity) o;
        }
        else
        {
            throw new IllegalArgumentException("Only TableEntity can be used.");
        }
    }

    public Object getValueAt(int i)
    {
        if (entity != null)
        {
            return entity.getValueAt(i);
        }
        else
        {
            return null;
        }
    }

    public Enumeration children()
    {
        // Enumerates a copy, so adding or removing children while the enumeration is in use does
        // not disturb it.
        Vector tmp = new Vector();

        tmp.addAll(children);

        return tmp.elements();
    }

    public List getChildren()
    {
        return children;
    }

    public void insert(MutableTreeNode newNode, int index)
    {
        // List.add shifts later children up one place; an index beyond the size throws
        // IndexOutOfBoundsException before the parent is set.
        children.add(index, newNode);
        newNode.setParent(this);
    }

    public void remove(int index)
    {
        // An index at or beyond the child count gives IllegalArgumentException; a negative index
        // reaches List.remove and fails there.
        if (index < getChildCount())
        {
            children.remove(index);
        }
        else
        {
            throw new IllegalArgumentException(
                "out of bound exception:" + index + " " + children.size());
        }
    }

    public void removeAll()
    {
        // Replaces the list instead of clearing it, so a list obtained earlier from getChildren
        // keeps the old children.
        children = new ArrayList();
    }

    public void remove(MutableTreeNode node)
    {
        children.remove(node);
    }

    public void removeFromParent()
    {
        parentNode.remove(this);
    }

    public void sort(int column, boolean ascending)
    {
        // Sorts these siblings by the given column, then each child sorts its own children the
        // same way, so the order holds at every depth.
        Collections.sort(children,
            new EntityComparator(column, ascending));

        Iterator i = children.iterator();

        while (i.hasNext())
        {
            ((TableEntityNode)i.next()).sort(column, ascending);
        }
    }

    @Override
    public String toString()
    {
        if (entity != null)
        {
            // Column 0 of the entity becomes the node's label, which the default tree renderer
            // shows as the row text.
            return entity.getValueAt(0).toString();
        }
        else
        {
            return super.toString();
        }
    }

    public void validate()
    {
        entity.validate();

        int total = children.size();

        for (int i = 0; i < total; i++)
        {
            ((TableEntityNode) children.get(i)).validate();
        }
    }

    public Icon getIcon()
    {
        return null; //by default a node has no icon; subclasses supply their own.

    }
}
