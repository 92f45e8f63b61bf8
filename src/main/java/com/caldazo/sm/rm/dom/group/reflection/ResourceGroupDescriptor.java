package com.caldazo.sm.rm.dom.group.reflection;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.sm.rm.dom.group.ResourceGroupContent;
import com.caldazo.sm.rm.om.reflection.GenericEntityDescriptor;

import java.beans.IntrospectionException;

/**
 * The descriptor used for building <code>Resource Group</code> objects .
 */
public class ResourceGroupDescriptor extends GenericEntityDescriptor {
    /**
     * Satisfy the serialization process.
     */
    static final long serialVersionUID = 1549292124227100850L;

    /**
     * Construct a descriptor for <code>Resource Group</code>.
     *
     * @throws IntrospectionException
     *                 a problem with the introspection
     * @throws OMIllegalArgumentException
     *                 a problem with the arguments
     */
    public ResourceGroupDescriptor() throws IntrospectionException , OMIllegalArgumentException {
        // The descriptor introspects ResourceGroupContent, which may throw IntrospectionException
        // at construction.
        super ( ResourceGroupContent.class );
    }

    @Override
	public String getName() {
        // This constant name identifies the entity kind, so changing it changes what the
        // descriptor is known as.
        return "RESOURCEGROUP";
    }

}
