/*
 * Holds a reduced resource or group: key, type key, user label, description, rollup id and a group
 * flag, and serializes them compactly behind a field-presence bit mask. writeExternal sets one bit
 * per non-null field (0x01 key, 0x02 type id, 0x04 label, 0x08 description, 0x10 rollup id) plus
 * 0x40 for a group, writes the mask, then writes the present fields in that fixed order.
 * readExternal reads the mask and must consume the fields in exactly the same order, so the two
 * methods change together. TinyGroup appends its member list after these fields. Most other
 * ResourceValue methods throw UnsupportedOperationException because this form does not hold that
 * data.
 */
package com.caldazo.sm.rm.dom.tiny;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.resource.aliases.AliasContent;
import com.caldazo.sm.rm.dom.resource.hierarchy.HierarchyContent;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * A (reduced) resource.
 */
public class TinyResource extends AbstractExternalizable implements ResourceValue {

    static final long serialVersionUID = -963945755535863225L;
    
    /** User label. */
    private String userLabel;
    
    /** Resource type. */
    private ResourceTypeKey resourceTypeKey; // may be null
    
    /** resourceKey. */
    private Integer resourceKey;
    
    /** rollupId. */
    private Integer rollupId;
    
    /** description. */
    private String description; // may be null
    
    /** Indicates whether it's a group or a resource. */
    protected Boolean group = Boolean.FALSE;
    
    /**
     * Whether this is a group.
     */
    public Boolean isGroup() { 
        // Returns the Boolean object itself; if setGroup(null) was called, writeExternal and
        // getEntityType throw NullPointerException on booleanValue().
        return group;
    }

    /**
     * Sets whether this is a group.
     */
    public void setGroup(Boolean isGroup) {
        // This flag alone decides bit 0x40 in the serialized mask and the string getEntityType
        // returns.
        this.group = isGroup;
    }

    /**
     * A group.
     */
    public TinyResource[] getGroupMembers() {
        // A plain resource has no members; TinyGroup overrides this to return its own array, which
        // may also be null.
        return null;
    }

    /**
     * Description.
     */
    public String getDescription() {
        // May be null; then bit 0x08 stays clear and the value is not written at all.
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setResourceKey(Integer id) {
        this.resourceKey = id;
    }

    /**
     * Returns the resource key.
     */
    public Integer getResourceKey() {
        // Null when unset, in which case bit 0x01 is clear and no key int is written.
        return resourceKey;
    }

    /**
     * Returns the primary key of the resource type.
     */
    public String getResourceTypeID() {
        try { 
            // Throws NullPointerException when no type key is set, and ClassCastException if the
            // primary key is not a String; an OMException becomes an IllegalStateException that
            // keeps only the message.
            return (String)this.resourceTypeKey.getPrimaryKey();
        } catch(OMException ex) { 
            throw new IllegalStateException(ex.getMessage());
        }
    }

    public EntityKey getResourceTypeKey() {
        // Returned under the wider EntityKey type, although the field always holds a
        // ResourceTypeKey or null.
        return resourceTypeKey;
    }

    public void setResourceTypeKey(ResourceTypeKey key) {
        this.resourceTypeKey = key;
    }

    /**
     * Sets the resource type by its primary key.
     */
    public void setResourceTypeID(String resourceTypeID) {
        try { 
            // The field is replaced before the primary key is set, so if setPrimaryKey throws, the
            // field keeps the new key without its primary key.
            this.resourceTypeKey = new ResourceTypeKey();
            this.resourceTypeKey.setPrimaryKey(resourceTypeID);
        } catch(OMException ex) { 
            throw new IllegalStateException(ex.getMessage());
        }
    }

    /**
     * Gets user label.
     */
    public String getUserLabel() {
        return userLabel;
    }

    /**
     * Sets user label.
     */
    public void setUserLabel(String userLabel) {
        this.userLabel = userLabel;
    }       
    
    /**
     * Reads a bit mask of present fields, followed by the present fields.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        try { 
            // The mask tells which fields follow. Example: 0x45 = 0x40|0x04|0x01 means a group,
            // then a key int, then a UTF label; fields whose bit is clear keep whatever value they
            // already had.
            int mask = in.readInt(); 
            boolean tmp = (mask&0x40)!=0;
            // The group flag is always overwritten from bit 0x40, unlike the optional fields
            // below.
            group = new Boolean(tmp);
            if ((mask&0x01) != 0) {
                // readInt returns a primitive, which is auto-boxed into the Integer field.
                this.resourceKey = in.readInt();
            }
            if ((mask&0x02) != 0) {
                resourceTypeKey = new ResourceTypeKey();
                // The type key is rebuilt from the UTF string written by writeExternal, so it
                // comes back with a String primary key whatever its type was when written.
                resourceTypeKey.setPrimaryKey(in.readUTF());
            } 
            if ((mask&0x04) != 0) {
                this.userLabel = in.readUTF();
            } 
            if ((mask&0x08) != 0) {
                this.description = in.readUTF();
            }        
            if ((mask&0x10) != 0) {
                // Bit 0x20 is never tested here, and writeExternal never sets it.
                this.rollupId = in.readInt();
            }        
        } catch(OMException ex) { 
            throw new IllegalStateException(ex.getMessage());
        }
    }       

    /**
     * Writes a bit mask of non-null fields, followed by those fields.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // Bits are added rather than OR-ed; each bit is added at most once, so the result is the
        // same. Example: a non-group with key and label gives 0x00+0x01+0x04 = 0x05.
        int mask = group.booleanValue() ? 0x40:0x00;
        if (resourceKey != null) { 
            mask+=0x01; 
        }
        if (resourceTypeKey != null) { 
            mask+=0x02;
        }
        if (userLabel != null) { 
            mask+=0x04;
        }
        if (description != null) { 
            mask+=0x08;
        }
        if (rollupId != null) { 
            mask+=0x10;
        }
        // The mask goes first so the reader knows which of the optional values follow.
        out.writeInt(mask);
        try { 
            if (resourceKey != null) { 
                out.writeInt(resourceKey);
            }
            if (resourceTypeKey != null) { 
                // The primary key is written through toString(), so any key type is sent as its
                // string form.
                out.writeUTF(this.resourceTypeKey.getPrimaryKey().toString());
            }
            if (userLabel != null) { 
                // writeUTF throws UTFDataFormatException if the encoded string exceeds 65535
                // bytes, which limits label and description length.
                out.writeUTF(this.userLabel);
            }       
            if (description != null) { 
                out.writeUTF(this.description);
            }       
            if (rollupId != null) { 
                // Rollup id comes last; readExternal reads it last, after the description.
                out.writeInt(rollupId);
            }       
        } catch(OMException ex) { 
            throw new IllegalStateException(ex.getMessage());
        }
    }       
    
    /* (non-Javadoc)
     * @see com.caldazo.om.common.EntityValue#getEntityType()
     */
    public String getEntityType() throws OMIllegalStateException {
        // The same group flag that drives bit 0x40 chooses between the group and resource entity
        // type names.
        return group.booleanValue() ? "RESOURCEGROUP":"RESOURCES";
    }
        
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        // A null label is appended as the text "null"; rollup id and type key likewise use their
        // own toString, or "null".
        str.append(userLabel);
        if (group) { 
            str.append(" (group)");
        }
        str.append(", rollupId=").append(rollupId);
        str.append(", ").append(resourceTypeKey);
        return str.toString();
    }

    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.resource.ResourceValue#getAliases()
     */
    public List<AliasContent> getAliases() {
        // This and the other ResourceValue accessors that throw mark data the reduced form does
        // not carry; callers must keep to the key, type, label, description, rollup id and group
        // accessors.
        throw new UnsupportedOperationException("getAliases");
    }

    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.resource.ResourceValue#setAliases(java.util.List)
     */
    public void setAliases(List<AliasContent> aliases) {
        throw new UnsupportedOperationException("setAliases");
    }

    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.resource.ResourceValue#getCreationDate()
     */
    public Date getCreationDate() {
        throw new UnsupportedOperationException("getCreationDate");
    }

    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.resource.ResourceValue#setCreationDate(java.util.Date)
     */
    public void setCreationDate(Date creationDate) {
        throw new UnsupportedOperationException("setCreationDate");
    }

    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.resource.ResourceValue#getCreator()
     */
    public String getCreator() {
        throw new UnsupportedOperationException("getCreator");
    }

    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.resource.ResourceValue#setCreator(java.lang.String)
     */
    public void setCreator(String creator) {
         throw new UnsupportedOperationException("setCreator");
    }

    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.resource.ResourceValue#setResourceTypeKey(com.caldazo.om.common.EntityKey)
     */
    public void setResourceTypeKey(EntityKey entityKey) {
        // Casts to ResourceTypeKey, so passing any other EntityKey implementation throws
        // ClassCastException.
        this.resourceTypeKey = (ResourceTypeKey)entityKey;        
    }
    
    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.resource.ResourceValue#getResourceFilter()
     */
    public String getResourceFilter() {
        throw new UnsupportedOperationException("getResourceFilter");
    }
    
    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.resource.ResourceValue#setResourceFilter(java.lang.String)
     */
    public void setResourceFilter(String resourceFilter) {
        throw new UnsupportedOperationException("setResourceFilter");
    }

    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.resource.ResourceValue#getResourceFilterType()
     */
    public String getResourceFilterType() {
        throw new UnsupportedOperationException("getResourceFilterType");
    }

    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.resource.ResourceValue#setResourceFilterType(java.lang.String)
     */
    public void setResourceFilterType(String resourceFilterType) {
        throw new UnsupportedOperationException("setResourceFilterType");
    }

    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.resource.ResourceValue#getUserName()
     */
    public String getUserName() {
        throw new UnsupportedOperationException("getUserName");
    }

    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.resource.ResourceValue#setUserName(java.lang.String)
     */
    public void setUserName(String userName) {
        throw new UnsupportedOperationException("setUserName");
    }
    
    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.resource.ResourceValue#getGI()
     */
    public String getGI() {
        throw new UnsupportedOperationException("getGI");
    }

    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.resource.ResourceValue#setGI(java.lang.String)
     */
    public void setGI(String gi) {
        throw new UnsupportedOperationException("setGI");
    }
    
    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.resource.ResourceValue#getTimezone()
     */
    public Integer getTimezone() {
        throw new UnsupportedOperationException("getTimezone");
    }
    
    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.resource.ResourceValue#setTimezone(java.lang.Integer)
     */
    public void setTimezone(Integer timezoneId) {
        throw new UnsupportedOperationException("setTimezone");
    }

    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.resource.ResourceValue#getInstantiationTags()
     */
    public List<String> getInstantiationTags() {
        throw new UnsupportedOperationException("getInstantiationTags");
    }

    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.resource.ResourceValue#setInstantiationTags(java.util.List)
     */
    public void setInstantiationTags(List<String> tags) {
        throw new UnsupportedOperationException("setInstantiationTags");
    }
    
    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.resource.ResourceValue#appendXML(com.caldazo.provision.core.spi.ProvisionableElement)
     */
    public void appendXML(ProvisionableElement result) throws SAXException {
        throw new UnsupportedOperationException("appendXML");
    }

    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.resource.ResourceValue#getParents()
     */
    public Integer[] getParents() {
        throw new UnsupportedOperationException("getParents");
    }

    /**
     * Null unless set or read back with bit 0x10; writeExternal omits it when null.
     */
    public Integer getRollupId() {
        return rollupId;
    }

    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.resource.ResourceValue#setParents(java.lang.Integer[])
     */
    public void setParents(Integer[] parents) {
        throw new UnsupportedOperationException("setParents");
    }

    public void setRollupId(Integer id) {
        this.rollupId = id;     
    }

    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.resource.ResourceValue#setHierarchy(com.caldazo.sm.rm.dom.resource.hierarchy.HierarchyContent)
     */
    public void setHierarchy(HierarchyContent hierarchy) {
        throw new UnsupportedOperationException("setHierarchy");
    }
    
    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.resource.ResourceValue#getHierarchy()
     */
    public HierarchyContent getHierarchy() {
        throw new UnsupportedOperationException("getHierarchy");
    }

    public Object[] getAttributes() {
        // Attributes are not held, so this always returns null.
        return null;
    }

    /**
     * The argument is ignored; getAttributes still returns null afterwards.
     */
    public void setAttributes(Object[] o) {

    }


}
