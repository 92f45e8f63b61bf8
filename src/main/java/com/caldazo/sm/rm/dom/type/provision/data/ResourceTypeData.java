package com.caldazo.sm.rm.dom.type.provision.data;

import java.util.Date;

/**
 * A class that stores the Resource Type attributes.
 *
 */
public class ResourceTypeData
{
    /**
     * Attribute <code>userLabel</code>
     */
    private String userLabel = null;

    /**
     * Attribute <code>namingSyntax</code>
     */
    private String namingSyntax = null;

    /**
     * Attribute <code>dataOrigin</code>
     */
    private String dataOrigin = null;

    private String creator = null;

    private Date creationDate = null;

    /**
     * Attribute <code>technologyCategory</code>
     */
    private String technologyCategory = null;

    /**
     * Attribute <code>description</code>
     */
    private String description = null;

    /**
     * Attribute <code>parentType</code>
     */
    private String parentType = null;

    /**
     * Attribute <code>discoverable</code>
     */
    private Boolean discoverable = null;

    /**
     * Attribute <code>resourceDeleteNumber</code>
     */
    private Integer resourceDeleteNumber = null;

    private String userName = null;

    /**
     * Attribute <code>totalLabel</code>: the name of the type's total level
     */
    private String totalLabel = null;

    /**
     * Attributes <code>gi</code> and <code>tags</code>: whether the type's resources carry a GI and
     * computation tags
     */
    private Boolean gi = null;

    private Boolean tags = null;

    /**
     * <p>clear.</p>
     */
    protected void clear()
    {

        // Resets every attribute to null so the object can be refilled for another request.
        userLabel = null;

        namingSyntax = null;

        dataOrigin = null;

        technologyCategory = null;

        description = null;

        parentType = null;

        discoverable = null;

        resourceDeleteNumber = null;

        creator = null;

        creationDate = null;

        userName = null;

        totalLabel = null;

        gi = null;

        tags = null;
    }

    /**
     * <p>Getter for the field <code>dataOrigin</code>.</p>
     *
     * @return the dataOrigin
     */
    public String getDataOrigin()
    {
        return dataOrigin;
    }

    /**
     * <p>Setter for the field <code>dataOrigin</code>.</p>
     *
     * @param dataOrigin
     *            the dataOrigin to set
     */
    public void setDataOrigin(String dataOrigin)
    {
        this.dataOrigin = dataOrigin;
    }

    /**
     * <p>Getter for the field <code>description</code>.</p>
     *
     * @return the description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * <p>Setter for the field <code>description</code>.</p>
     *
     * @param description
     *            the description to set
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * <p>Getter for the field <code>discoverable</code>.</p>
     *
     * @return the discoverable
     */
    public Boolean getDiscoverable()
    {
        return discoverable;
    }

    /**
     * <p>Setter for the field <code>discoverable</code>.</p>
     *
     * @param discoverable
     *            the discoverable to set
     */
    public void setDiscoverable(Boolean discoverable)
    {
        this.discoverable = discoverable;
    }

    /**
     * <p>Getter for the field <code>namingSyntax</code>.</p>
     *
     * @return the namingSyntax
     */
    public String getNamingSyntax()
    {
        return namingSyntax;
    }

    /**
     * <p>Setter for the field <code>namingSyntax</code>.</p>
     *
     * @param namingSyntax
     *            the namingSyntax to set
     */
    public void setNamingSyntax(String namingSyntax)
    {
        this.namingSyntax = namingSyntax;
    }

    /**
     * <p>Getter for the field <code>parentType</code>.</p>
     *
     * @return the parentType
     */
    public String getParentType()
    {
        return parentType;
    }

    /**
     * <p>Setter for the field <code>parentType</code>.</p>
     *
     * @param parentType
     *            the parentType to set
     */
    public void setParentType(String parentType)
    {
        this.parentType = parentType;
    }

    /**
     * <p>Getter for the field <code>resourceDeleteNumber</code>.</p>
     *
     * @return the resourceDeleteNumber
     */
    public Integer getResourceDeleteNumber()
    {
        return resourceDeleteNumber;
    }

    /**
     * <p>Setter for the field <code>resourceDeleteNumber</code>.</p>
     *
     * @param resourceDeleteNumber
     *            the resourceDeleteNumber to set
     */
    public void setResourceDeleteNumber(Integer resourceDeleteNumber)
    {
        this.resourceDeleteNumber = resourceDeleteNumber;
    }

    /**
     * <p>Getter for the field <code>technologyCategory</code>.</p>
     *
     * @return the technologyCategory
     */
    public String getTechnologyCategory()
    {
        return technologyCategory;
    }

    /**
     * <p>Setter for the field <code>technologyCategory</code>.</p>
     *
     * @param technologyCategory
     *            the technologyCategory to set
     */
    public void setTechnologyCategory(String technologyCategory)
    {
        this.technologyCategory = technologyCategory;
    }

    /**
     * <p>Getter for the field <code>userLabel</code>.</p>
     *
     * @return the userLabel
     */
    public String getUserLabel()
    {
        return userLabel;
    }

    /**
     * <p>Setter for the field <code>userLabel</code>.</p>
     *
     * @param userLabel
     *            the userLabel to set
     */
    public void setUserLabel(String userLabel)
    {
        this.userLabel = userLabel;
    }

    /**
     * <p>Getter for the field <code>creationDate</code>.</p>
     *
     * @return a {@link java.util.Date} object.
     */
    public Date getCreationDate()
    {
        return creationDate;
    }

    /**
     * <p>Setter for the field <code>creationDate</code>.</p>
     *
     * @param creationDate a {@link java.util.Date} object.
     */
    public void setCreationDate(Date creationDate)
    {
        this.creationDate = creationDate;
    }

    /**
     * <p>Getter for the field <code>creator</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getCreator()
    {
        return creator;
    }

    /**
     * <p>Setter for the field <code>creator</code>.</p>
     *
     * @param creator a {@link java.lang.String} object.
     */
    public void setCreator(String creator)
    {
        this.creator = creator;
    }

    /**
     * <p>Getter for the field <code>userName</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * <p>Setter for the field <code>userName</code>.</p>
     *
     * @param userName a {@link java.lang.String} object.
     */
    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getTotalLabel()
    {
        return totalLabel;
    }

    public void setTotalLabel(String totalLabel)
    {
        this.totalLabel = totalLabel;
    }

    public Boolean getGi()
    {
        return gi;
    }

    public void setGi(Boolean gi)
    {
        this.gi = gi;
    }

    public Boolean getTags()
    {
        return tags;
    }

    public void setTags(Boolean tags)
    {
        this.tags = tags;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj)
    {
        // Only attributes set on this object are compared; a null attribute here matches any value
        // in the other object, so equality is not symmetric.
        if (obj == null || !(obj instanceof ResourceTypeData))
        {
            return false;
        }

        ResourceTypeData data = (ResourceTypeData) obj;

        // a differing user label makes the objects unequal
        if (userLabel != null)
        {
            // The user label is compared and a mismatch makes the objects unequal.
            if (!userLabel.equals(data.getUserLabel()))
            {
                return false;
            }
        }

        if (namingSyntax != null)
        {
            if (!namingSyntax.equals(data.getNamingSyntax()))
            {
                return false;
            }
        }

        if (dataOrigin != null)
        {
            if (!dataOrigin.equals(data.getDataOrigin()))
            {
                return false;
            }
        }

        if (technologyCategory != null)
        {
            if (!technologyCategory.equals(data.getTechnologyCategory()))
            {
                return false;
            }
        }

        if (description != null)
        {
            if (!description.equals(data.getDescription()))
            {
                return false;
            }
        }

        if (parentType != null)
        {
            if (!parentType.equals(data.getParentType()))
            {
                return false;
            }
        }

        // Creator, creation date, user name and resourceDeleteNumber are never compared. hashCode
        // is not overridden, so equal objects can have different hash codes in hash-based
        // collections.
        if (discoverable != null)
        {
            if (!discoverable.equals(data.getDiscoverable()))
            {
                return false;
            }
        }

        return true;
    }

}
