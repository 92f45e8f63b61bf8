/*
 * Holds the values of one resource for provisioning as plain mutable fields, each read and written
 * through a getter and setter pair with no checks. ResourceRequestGenerator reads the label, type
 * name, description, gi, timezone name, tags and aliases from it to build a request. clear resets
 * most fields so an object can be reused, and equals compares only the fields that this object has
 * set.
 */
package com.caldazo.sm.rm.dom.resource.provision.data;

import java.util.List;

public class ResourceData
{
    private String description = null;

    /**
     * Raw list; ResourceRequestGenerator casts each entry to AliasContent, so entries put here
     * must be of that type by the time a request is generated.
     */
    private List aliases = null;

    private java.sql.Timestamp creationDate = null;

    private String creator = null;

    private String userLabel = null;

    private String resourceTypeName = null;

    private Boolean group = null;

    private String resourceFilter = null;

    private String resourceFilterType = null;

    private String userName = null;

    private String gi = null;

    /**
     * Numeric timezone, which equals compares; the generator writes timezoneName instead, so this
     * value never reaches a request.
     */
    private Integer timezone = null; 
    
    private String timezoneName = null;

    /**
     * Raw list of tags; the generator writes each entry's toString() as a tag name, so a null
     * entry there throws NullPointerException.
     */
    private List instantiationTags = null;

    /**
     * Sets ten of the fields back to null; creationDate, userName, timezone and timezoneName keep
     * their values, so a reused object still carries them.
     */
    protected void clear()
    {
        this.description = null;
        this.aliases = null;
        this.creator = null;
        this.userLabel = null;
        this.resourceTypeName = null;
        this.group = null;
        this.resourceFilter = null;
        this.resourceFilterType = null;
        this.gi = null;
        this.instantiationTags = null;
    }

    public List getAliases()
    {
        return this.aliases;
    }

    public void setAliases( List aliases )
    {
        this.aliases = aliases;
    }

    public String getCreator()
    {
        return this.creator;
    }

    public void setCreator( String creator )
    {
        this.creator = creator;
    }

    public String getDescription()
    {
        return this.description;
    }

    public void setDescription( String description )
    {
        this.description = description;
    }

    public String getGi()
    {
        return this.gi;
    }

    public void setGi( String gi )
    {
        this.gi = gi;
    }

    public Integer getTimezone()
    {
        return this.timezone;
    }

    public void setTimezone( Integer timezone )
    {
        this.timezone = timezone;
    }

    public String getTimezoneName() {
        return timezoneName;
    }

    public void setTimezoneName(String timezoneName) {
        this.timezoneName = timezoneName;
    }

    public Boolean getGroup()
    {
        return this.group;
    }

    public void setGroup( Boolean group )
    {
        this.group = group;
    }

    public List getInstantiationTags()
    {
        return this.instantiationTags;
    }

    public void setInstantiationTags( List instantiationTags )
    {
        this.instantiationTags = instantiationTags;
    }

    public String getResourceFilter()
    {
        return this.resourceFilter;
    }

    public void setResourceFilter( String resourceFilter )
    {
        this.resourceFilter = resourceFilter;
    }

    public String getResourceFilterType()
    {
        return this.resourceFilterType;
    }

    public void setResourceFilterType( String resourceFilterType )
    {
        this.resourceFilterType = resourceFilterType;
    }

    public String getResourceTypeName()
    {
        return this.resourceTypeName;
    }

    public void setResourceTypeName( String resourceTypeName )
    {
        this.resourceTypeName = resourceTypeName;
    }

    public String getUserLabel()
    {
        return this.userLabel;
    }

    public void setUserLabel( String userLabel )
    {
        this.userLabel = userLabel;
    }

    /**
     * @return Returns the creationDate.
     */
    public java.sql.Timestamp getCreationDate()
    {
        return this.creationDate;
    }

    /**
     * @param creationDate
     *            The creationDate to set.
     */
    public void setCreationDate( java.sql.Timestamp creationDate )
    {
        this.creationDate = creationDate;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName( String userName )
    {
        this.userName = userName;
    }

    /**
     * Compares field by field, but only the fields set on this object, because a null field here
     * matches any value in the other. For example, this with only userLabel "a" set equals an
     * object with userLabel "a" and any description.
     */
    public boolean equals( Object that )
    {
        ResourceData thatData;
        // Anything that is not a ResourceData gives false, including null, since instanceof is
        // false for null.
        if( that instanceof ResourceData )
        {
            thatData = ( ResourceData ) that;
        }
        else
        {
            return false;
        }
        // Each check returns false at the first field set here whose value differs from the other
        // object's; creator, creationDate, userName and timezoneName are never compared.
        if( description != null && !description.equals( thatData.getDescription() ) )
        {
            return false;
        }
        // List.equals compares element by element in order, so the same aliases in a different
        // order do not match.
        if( aliases != null && !aliases.equals( thatData.getAliases() ) )
        {
            return false;
        }
        if( userLabel != null && !userLabel.equals( thatData.getUserLabel() ) )
        {
            return false;
        }
        if( resourceTypeName != null && !resourceTypeName.equals( thatData.getResourceTypeName() ) )
        {
            return false;
        }
        if( group != null && !group.equals( thatData.getGroup() ) )
        {
            return false;
        }
        if( resourceFilter != null && !resourceFilter.equals( thatData.getResourceFilter() ) )
        {
            return false;
        }
        if( resourceFilterType != null && !resourceFilterType.equals( thatData.getResourceFilterType() ) )
        {
            return false;
        }
        if( gi != null && !gi.equals( thatData.getGi() ) )
        {
            return false;
        }
        // Integer.equals compares by value, so two separate Integer objects holding the same
        // number match.
        if( timezone != null && !timezone.equals( thatData.getTimezone() ) )
        {
            return false;
        }
        if( instantiationTags != null && !instantiationTags.equals( thatData.getInstantiationTags() ) )
        {
            return false;
        }
        return true;
    }
}
