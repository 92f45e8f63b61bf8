/*
 * Wraps one clause element as a tree-table row: column 0 gives its resource name, column 1 its
 * type and column 2 a role wrapper over the same element, while the protected icon field lets
 * subclasses choose their picture.
 */
package com.caldazo.slm.sla.common.ui.control.resource.dv;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.treetable.CTTableEntityWrapperNode;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;

import javax.swing.Icon;

/** Tree entity for ClauseElement objects.
 */
public class GenericResourceEntity extends CTTableEntityWrapperNode
{
    protected Icon icon = CTIcon.getIcon("icon.resource");
    protected ClauseElement node = null;
    /**
     * Created only when an element is given, so the root subclass, which passes null, has no role.
     */
    private ResourceRoleWrapper role = null;

    public GenericResourceEntity(ClauseElement node)
    {
        this.node = node;

        if(node!= null)
        {
            role = new ResourceRoleWrapper(node);
        }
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
                return role;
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

    public ClauseElement getResourceElement()
    {
        return node;
    }
}
