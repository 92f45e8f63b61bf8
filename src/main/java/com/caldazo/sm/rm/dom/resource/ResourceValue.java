package com.caldazo.sm.rm.dom.resource;

import com.caldazo.om.common.EntityKey;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.sm.rm.dom.resource.aliases.AliasContent;
import com.caldazo.sm.rm.dom.resource.hierarchy.HierarchyContent;

import java.util.Date;
import java.util.List;

/**
 * Interface class definition for the ResourceValue object.
 */


public interface ResourceValue extends Provisionable
{

    /**
     * get Description value.
     */
    public String getDescription();

    /**
     * set Description value.
     */
    public void setDescription(String descriptionValue);

    /** get Aliases value. */
    public List<AliasContent> getAliases();

    /** set Aliases value. */
    public void setAliases(List<AliasContent> aliases);

    /**
     * get the CreationDate value.
     */
    public Date getCreationDate();

    /**
     * set the CreationDate value
     */
    public void setCreationDate(Date creationDateValue);

    /**
     * get the Creator value.
     */
    public String getCreator();

    /**
     * set the Creator value
     */
    public void setCreator(String creatorIdValue);

    /**
     * get the UserLabel value.
     */
    public String getUserLabel();

    /**
     * set the UserLabel value
     */
    public void setUserLabel(String userLabelValue);

    /**
     * get the Resource Type key value.
     */
    public EntityKey getResourceTypeKey();

    /**
     * set the Resource Type key value.
     */
    public void setResourceTypeKey(EntityKey resourceTypeKey);

    /**
     * get whether this is a group
     */
    public Boolean isGroup();

    /**
     * get the ResourceFilter value.
     */
    public String getResourceFilter();

    /**
     * set the ResourceFilter value.
     */
    public void setResourceFilter(String resourceFilter);

    /**
     * get the ResourceFilterType value.
     */
    public String getResourceFilterType();

    /**
     * set the ResourceFilterType value.
     */
    public void setResourceFilterType(String resourceFilterType);

    /**
     * get the UserName value.
     */
    public String getUserName();

    /**
     * set the UserName value.
     */
    public void setUserName(String userName);

    /**
     * get the GI value.
     */
    public String getGI();

    /**
     * set the GI value.
     */
    public void setGI(String gi);

    /**
     * get the Instantiation tags value.
     */
    public List<String> getInstantiationTags();

    /**
     * set the Instantiation tags value.
     */
    public void setInstantiationTags(List<String> tags);

    /**
     * Timezone may be null when the source row had no value.
     */
    public Integer getTimezone();

    public void setTimezone(Integer timezone);

    /**
     * get the RollupId value.
     */
    public Integer getRollupId();

    /**
     * set the RollupId value.
     */
    public void setRollupId(Integer level);

    /**
     * Parents holds the keys of parent resources, together with any non-zero referenced-attribute
     * keys.
     */
    public Integer getResourceKey();

    public void setResourceKey(Integer resourceKey);

    public Integer[] getParents();

    public void setParents(Integer[] parents);
    
    
    public void setHierarchy(HierarchyContent hierarchy);

    public HierarchyContent getHierarchy();
    
    /**
     * Attribute values are ordered as the type's plain attributes for this rollup level; an
     * element is null when the column was null.
     */
    public Object[] getAttributes();

    public void setAttributes(Object[] attributes);
}
