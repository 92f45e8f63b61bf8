package com.caldazo.sm.kqims.om.kqimodel.provision.simple.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * <code>DeleteTagsService</code> is the service used to remove Simple Tag values from a 
 * Simple Model . 
 * 
 */
public class DeleteTagsService extends ProvisioningService
{  
    /**
     * Binds the delete-tags operation id to its service name.
     */
    public DeleteTagsService() 
    {
       super(SimpleModelServices.DELETE_INSTANTIATION_TAGS_INT,"deleteSimpleKQIModelTags");
    }   
}
