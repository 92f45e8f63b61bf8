package com.caldazo.sm.drilldown.dom.reflection;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.sm.drilldown.om.reflection.GenericEntityDescriptor;

import java.beans.IntrospectionException;

/**
 * Descriptor for drill-down node content, registered under the entity type name HST_KQIDRILLDOWN
 * rather than the content class name.
 */
public class IndicatorDRLDNodeDescriptor extends GenericEntityDescriptor {

    //-- Constants
    private static final String ENTITY_TYPE_NAME = "HST_KQIDRILLDOWN";  
    
    //-- Fields
    static final long serialVersionUID = -6893748251532058566L;

    /**
    * Creates an EntityDescriptor for IndicatorDRLDNodeContent.
    *
    * @exception IntrospectionException.
    */
    public IndicatorDRLDNodeDescriptor() 
        throws IntrospectionException, OMIllegalArgumentException {
        super(com.caldazo.sm.drilldown.dom.IndicatorDRLDNodeContent.class);
    }
    
    /**
    * Returns the name of this descriptor.
    *
    * @return    The unique name of this descriptor.
    */
    public String getName() {
        // Must match the entity type name used by the session proxy and server, or lookups by name
        // will not find this descriptor.
        return ENTITY_TYPE_NAME;
    }
}
