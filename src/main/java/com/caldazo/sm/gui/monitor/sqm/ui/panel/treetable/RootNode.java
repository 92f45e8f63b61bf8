/*
 * Top tree node whose children are category nodes keyed by their name; getKQICount adds up each
 * category's child count, giving the number of nodes two levels down.
 */
package com.caldazo.sm.gui.monitor.sqm.ui.panel.treetable;

public class RootNode extends CategoryNode
{
    public RootNode(String name)
    {
        super(name);
    }

    public Object getChildKey(Object node)
    {
        return ((CategoryNode) node).name;
    }

    public int getKQICount()
    {
        int result = 0;

        for (int index = 0; index < children.size(); index++)
        {
            SQMNode node = (SQMNode) children.get(index);

            result += node.getChildCount();
        }

        return result;
    }
}
