/*
 * Row model for the chooser tables. It holds a name, a string resource type, a description, an
 * integer kind code with its icon and group flags, and an arbitrary payload object. setType keeps
 * the kind code, icon and group flags consistent, and setInstance goes through it. Rows sort by
 * name, give their name and description to text filtering, and compare equal by name and resource
 * type string.
 */
package com.caldazo.slm.sla.common.ui.control.resource.chooser.filter;

import ca.odell.glazedlists.TextFilterable;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.util.StringSorter;

import java.util.List;
import java.util.Objects;

import javax.swing.ImageIcon;

public class ResourceListEntity implements TextFilterable, Comparable
{
    private String resourceName = null;
    private String resourceType = null;

    private String description = "";
    /**
     * Defaults to RESOURCE, but the icon stays null until setType runs.
     */
    private int type = RESOURCE;

    /**
     * Kind codes start at 1, and the filter lists use 0 to mean show everything, so no entity kind
     * collides with it.
     */
    public static final int RESOURCE = 1;
    public static final int GROUP = 2;
    public static final int GROUP_INSTANCE = 3;
    public static final int VARIABLE = 4;

    /**
     * Opaque payload carried with the row; this class only stores and returns it.
     */
    private Object baseData = null;

    private ImageIcon icon = null;

    private boolean isInstance = false;
    private boolean isGroup = false;
    private boolean isNamed = false;

    public static final ImageIcon ICON_RESOURCE = CTIcon.getIcon("icon.resource");
    public static final ImageIcon ICON_NAMED_RESOURCE = CTIcon.getIcon("icon.resource");
    public static final ImageIcon ICON_GROUP = CTIcon.getIcon("icon.resourceGroup");
    public static final ImageIcon ICON_GROUP_INSTANCE = CTIcon.getIcon("icon.resourceGroup");
    public static final ImageIcon ICON_VARIABLE = CTIcon.getIcon("icon.resourceAggregation");

    public ResourceListEntity()
    {
    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object b)
    {
        if (b instanceof ResourceListEntity)
        {
            ResourceListEntity rb = (ResourceListEntity)b;

            String aname = this.getResourceName();
            String bname = rb.getResourceName();
            
            // Ordering is delegated to StringSorter on names alone, so rows of different kinds
            // interleave by name in sorted lists.
            return StringSorter.getValueForSorting(aname, bname);
        }
        // Comparing with a non-entity reports equality, leaving such pairs unordered.
        return 0;
    }
    
    public String getResourceName()
    {
        return resourceName;
    }

    public String getResourceType()
    {
        return resourceType;
    }
    public String getDescription()
    {
        return description;
    }

    /**
     * Adds the strings on which to filter for this entity.
     * 
     * @param baseList
     *            the base list of strings for this entity's filter strings
     */
    public void getFilterStrings(List baseList)
    {
        // These two strings are what the find field matches against; a null name is added as it
        // is.
        baseList.add(resourceName);
        baseList.add(description);
    }

    public int getType()
    {
        return type;
    }

    public ImageIcon getIcon()
    {
        return icon;
    }

    public void setResourceName(String name)
    {
        resourceName = name;
    }
    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setResourceType(String type)
    {
        resourceType = type;
    }

    public void setType(int type)
    {
        this.type = type;

        switch (this.type)
        {
            // An unknown code such as 0 or 5 gets the warning icon and overwrites the description
            // with "Unknown Type", so setDescription must come after setType for such rows.
            default:
                icon = CTIcon.getIcon("icon.warning");
                description = "Unknown Type";
                break;
            // VARIABLE and RESOURCE change only the icon, leaving isGroup and isInstance as they
            // were previously set.
            case VARIABLE:
                icon = ICON_VARIABLE;
                break;
            case RESOURCE:
                icon = ICON_RESOURCE;
                break;
            case GROUP:
                icon = ICON_GROUP;
                isGroup = true;
                isInstance = false;
                break;
            case GROUP_INSTANCE:
                icon = ICON_GROUP_INSTANCE;
                isInstance = true;
                isGroup = true;
                break;
        }
    }
    
    public boolean isInstance()
    {
        return isInstance;
    }

    public boolean isGroup()
    {
        return isGroup;
    }

    public boolean isNamed()
    {
        return isNamed;
    }

    public void setInstance(boolean isInstance)
    {
        // true makes a group instance and false a plain group, so calling this with either value
        // makes the row a group, resetting its icon through setType.
        if (isInstance)
        {
            setType(GROUP_INSTANCE);
        }
        else
        {
            setType(GROUP);
        }
    }

    public void setNamedResource(boolean isNamedResource)
    {
        this.isNamed = isNamedResource;
    }

    public Object getData()
    {
        return baseData;
    }

    public void setData(Object data)
    {
        baseData = data;

    }

    public boolean equals(Object o)
    {
        // Equality ignores the kind code, description, icon and payload.
        if (o != null && o instanceof ResourceListEntity)
        {
            ResourceListEntity e = (ResourceListEntity)o;
    
            // A null name or resource type equals only another null.
            // hashCode is not overridden to match.
            return (Objects.equals(resourceName, e.getResourceName())
                    && Objects.equals(resourceType, e.getResourceType()));
        }

        return false;
    }

}
