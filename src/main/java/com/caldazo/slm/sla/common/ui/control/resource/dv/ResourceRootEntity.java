/*
 * Top row of the resource tree: it wraps no clause element, shows a fixed label with an empty type
 * and no role, and allows children so top-level elements can hang under it.
 */
package com.caldazo.slm.sla.common.ui.control.resource.dv;

import com.caldazo.gui.control.CTIcon;

import javax.swing.Icon;

/** Root tree entity of the resource tree.
 */
public class ResourceRootEntity extends GenericResourceEntity
{
    private final String name;
    private static final String TYPE = "";
    /**
     * This field hides the inherited icon, and getIcon is overridden below so this category icon
     * is the one shown.
     */
    private final Icon icon = CTIcon.getIcon("icon.resourceCategory");

    public ResourceRootEntity(String name)
    {
        super(null);
        this.name = name;
        allowsChildren = true;
    }

    public Object getValueAt(int index)
    {
        switch(index)
        {
            case 0:
                return name;
            case 1:
                return TYPE;
            case 2:
                return null;
            default:
                return null;
        }
    }

    public String toString()
    {
        return (name);
    }

    public Icon getIcon()
    {
        return icon;
    }
}
