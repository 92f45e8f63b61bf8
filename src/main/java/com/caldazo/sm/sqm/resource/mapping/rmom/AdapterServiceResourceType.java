/*
 * Wraps a resource type value held in the cache and exposes its user label as a name, along with
 * discoverable flags, the composite flag, roles and base types. The constructor and update both
 * call wrap, which re-reads the name and the service discoverable flag from the current value and
 * rejects an empty label. A value passed to setDiscoverable lasts only until the next update. The
 * custom mapper flag lives only in this object, and update leaves it unchanged. Base types are
 * resolved through the ResourceManagerFacade singleton.
 */
package com.caldazo.sm.sqm.resource.mapping.rmom;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.cache.OMBaseCacheable;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.sqm.resource.ResourceManagerFacade;
import com.caldazo.sm.sqm.resource.mapping.rmom.cache.Updatable;

public final class AdapterServiceResourceType extends OMBaseCacheable implements
        ResourceType, Updatable {
    /**
     * resource type name.
     */
    private String name = null;

    /**
     * Is discoverable?
     */
    private boolean serviceDiscoverable = false;

    
    /**
     * Is discoverable by a custom mapper?
     */
    private boolean customMapperDiscoverable = false;


    public AdapterServiceResourceType(ResourceTypeValue value) throws OMIllegalStateException {
        super(value);
        wrap();
    }
    
    /**
     * Reads the name and discoverable flag from the wrapped resource type value.
     * 
     * @throws OMIllegalStateException if the name is empty
     */
    protected final void wrap() throws OMIllegalStateException {
        // The cast requires that the value stored by the constructor or by update is a
        // ResourceTypeValue.
        ResourceTypeValue value = (ResourceTypeValue) super.entityValue;
        this.name = value.getUserLabel();
        // A null label and a zero-length label are both rejected.
        if ((this.name == null) || (this.name.length() == 0)) {
            throw new OMIllegalStateException("Resource Type name is empty");
        }
        serviceDiscoverable = value.isDiscoverable();
    }
    
    /**
     * update.
     * 
     * @param value EntityValue
     * @throws OMIllegalStateException
     */
    public void update(
            EntityValue       value) throws OMIllegalStateException {

        entityValue = value;
        // The key is taken from the new value, so getResourceTypeOMKey and toString report the key
        // of the latest update.
        entityKey = entityValue.getEntityKey();
        
        // Re-reading the flag here replaces any value set through setDiscoverable.
        wrap();
    }
    
    /**
     * getName.
     * @return String
     */
    public final String getName() {
        return this.name;
    }

    public final boolean isDiscoverable() {
        return serviceDiscoverable;
    }

    public final void setDiscoverable(boolean discoverable) {
        serviceDiscoverable = discoverable;
    }
    
    public final void setCustomMapperDiscoverable(boolean discoverable) {
        customMapperDiscoverable = discoverable;
    }


    /**
     * getResourceTypeOMKey.
     * 
     * @return EntityKey
     */
    public final EntityKey getResourceTypeOMKey(){
        return super.getEntityKey();
    }
    
    /**
     * The only discriminator is the name, so a type named Router yields {"Router"}.
     */
    public final Object[] getDiscriminators() {
        Object[] discriminators = new Object[1];
        discriminators[0] = this.getName();
        return discriminators;
    }

    /**
     * toString.
     * 
     * @return String
     */
    public final String toString() {
        StringBuffer r = new StringBuffer("AdapterResourceType[");
        r.append("Name=" + this.getName());
        r.append(", EntityKey=" + super.getEntityKey());
        r.append(", Discriminators={");
        Object[] discriminators = this.getDiscriminators();
        int i = 0;
        // The separator goes only between elements, so one discriminator X prints as
        // "Discriminators={X}]".
        for (i = 0; i < discriminators.length; i++) {
            r.append(discriminators[i]);
            if (i < discriminators.length - 1) {
                r.append(", ");
            }
        }
        r.append("}]");
        return r.toString();
    }
    
    public final boolean isCustomMapperDiscoverable() {
        return this.customMapperDiscoverable;
    }

    private ResourceTypeValue value() {
        return (ResourceTypeValue) super.entityValue;
    }

    public final boolean isCompositeType() {
        return value().isComposite();
    }

    /**
     * The base types are looked up in the type cache; a type with no base type is its own.
     */
    public final ResourceType[] getBaseResourceTypes() {
        ResourceTypeKey[] keys = value().extractBaseResourceTypes();
        // A null key array and an empty key array are handled alike.
        if (keys == null || keys.length == 0) {
            return new ResourceType[] {this};
        }
        ResourceType[] base = new ResourceType[keys.length];
        try {
            for (int i = 0; i < keys.length; i++) {
                base[i] = ResourceManagerFacade.getInstance().getResourceType(keys[i]);
            }
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage());
        }
        return base;
    }

    public final String[] getRoles() {
        return value().extractBaseResourceRoles();
    }
}
