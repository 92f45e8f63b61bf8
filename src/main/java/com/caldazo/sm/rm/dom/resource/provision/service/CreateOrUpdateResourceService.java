package com.caldazo.sm.rm.dom.resource.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * Service to create resource (if not already exist) else update resource
 */
public class CreateOrUpdateResourceService extends ProvisioningService {

	/**
	 * Binds code 309 to the operation name createOrUpdateResource; the code must stay unique
	 * within ResourceServices.
	 */
	public CreateOrUpdateResourceService() {
		super(ResourceServices.CREATE_OR_UPDATE_RESOURCE_INT,
				"createOrUpdateResource");
	}
}
