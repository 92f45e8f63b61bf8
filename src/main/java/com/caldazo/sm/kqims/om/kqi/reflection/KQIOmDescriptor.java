/*
 * Describes the KQI entity to the object model: the constructor hands KQIContent and
 * BeanEntityBase to the shared descriptor base, and getName reports the fixed entity name "KQI".
 */
package com.caldazo.sm.kqims.om.kqi.reflection;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.support.common.BeanEntityBase;
import com.caldazo.om.support.reflection.EntityDescriptorBase;
import com.caldazo.sm.kqims.om.kqi.KQIContent;

import java.beans.IntrospectionException;

/**
 * KQI OM Descriptor.
 */
public class KQIOmDescriptor extends EntityDescriptorBase {
    
    public KQIOmDescriptor() throws IntrospectionException,
	    				OMIllegalArgumentException {
        super(KQIContent.class, BeanEntityBase.class);
    }

    public String getName() {
	return "KQI";
    }
    
}
