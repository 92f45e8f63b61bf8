package com.caldazo.sm.kqims.om.kqimodel.provision.simple.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * <code>AddTagsService</code> is the service used to add Simple Tag values to a Simple 
 * Model .
 * 
 */
public class AddTagsService extends ProvisioningService
{
    /**
     * Binds the add-tags operation id to its service name.
     */
    public AddTagsService() 
    {
       super(SimpleModelServices.ADD_INSTANTIATION_TAGS_INT,"addSimpleKQIModelTags");
    }   
}
