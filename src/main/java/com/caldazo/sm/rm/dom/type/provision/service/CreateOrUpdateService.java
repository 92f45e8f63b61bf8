package com.caldazo.sm.rm.dom.type.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * Provisioning service that creates a resource type or updates it, built with the fixed
 * create-or-update code.
 */
public class CreateOrUpdateService extends ProvisioningService {
    /**
     * Creates a fully qualified provisioning service.
     * @param xmlElement The name used into XML nodes.
     */
    
    public CreateOrUpdateService(String xmlElement) {
        // The service code comes from TypeServices.CREATE_OR_UPDATE_INT, so every instance shares
        // code 205 and differs only by its XML element name.
        super(TypeServices.CREATE_OR_UPDATE_INT, xmlElement);
    }

}
