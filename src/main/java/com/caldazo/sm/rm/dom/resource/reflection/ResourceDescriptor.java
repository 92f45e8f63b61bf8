package com.caldazo.sm.rm.dom.resource.reflection;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.sm.rm.dom.resource.ResourceContent;
import com.caldazo.sm.rm.om.reflection.GenericEntityDescriptor;

import java.beans.IntrospectionException;

/**
 * General ResourceManagement Bean Descriptor
 */
public class ResourceDescriptor extends GenericEntityDescriptor {

    static final long serialVersionUID = -2872737116055300178L;

    /**
     * Instantiates a <code>ResourceDescriptor</code> object for
     * the <code>ResourceContent</code> class.
     */
    public ResourceDescriptor() throws IntrospectionException, OMIllegalArgumentException {
	// Bean properties are read by introspection from ResourceContent, which can raise
	// IntrospectionException.
	super(ResourceContent.class);
    }

    /**
     * Returns the name of this Descriptor.
     */
    public String getName() {
        // Fixed descriptor name, returned for every instance.
        return "RESOURCES";
    }
}
