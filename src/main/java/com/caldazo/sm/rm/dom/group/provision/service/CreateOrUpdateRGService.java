/*
 * Defines the provisioning service named createOrUpdateResourceGroup, bound to operation code 412
 * from ResourceGroupServices.
 */
package com.caldazo.sm.rm.dom.group.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

public class CreateOrUpdateRGService extends ProvisioningService {

	public CreateOrUpdateRGService() {
		super(ResourceGroupServices.CREATE_OR_UPDATE_RESOURCE_GROUP, "createOrUpdateResourceGroup");
	}

}
