/*
 * Adapts a resource management node to a tree-table row with its resource name in column 0, its
 * type in column 1 and nothing in column 2. It allows children and hands the wrapped node back
 * through getResourceManagementNode.
 */
package com.caldazo.slm.sla.common.ui.control.resource.dv;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.treetable.CTTableEntityWrapperNode;
import com.caldazo.slm.sla.common.spi.transfer.bindings.ResourceManagementNode;

import javax.swing.Icon;

/** Tree entity for ResourceManagementNode objects.
 */
public class ResourceVariableEntity extends CTTableEntityWrapperNode
{
    protected final Icon icon = CTIcon.getIcon("icon.resourceVariable"); 

    private final ResourceManagementNode node;
    public ResourceVariableEntity(ResourceManagementNode resourceNode)
    {
        node = resourceNode;
        allowsChildren = true;
    }

    public Object getValueAt(int index)
    {
        switch(index)
        {
            case 0:
                return node.getResourceName();
            case 1:
                return node.getResourceType();
            case 2:
                // Unlike the clause element entities, this row has no role value.
                return null;
            default:
                return null;
        }
    }

    public String toString()
    {
        return (node.getResourceName());
    }

    public Icon getIcon()
    {
        return icon;
    }

    public ResourceManagementNode getResourceManagementNode()
    {
        return node;
    }
}
