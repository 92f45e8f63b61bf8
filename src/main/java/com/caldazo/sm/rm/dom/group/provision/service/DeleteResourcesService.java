/*
 * Defines the provisioning service named deleteResourcesFromGroup, bound to operation code 401
 * from ResourceGroupServices.
 */
package com.caldazo.sm.rm.dom.group.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

public class DeleteResourcesService extends ProvisioningService {

	public DeleteResourcesService() {
		super(ResourceGroupServices.DELETE_RESOURCES_FROM_GROUP_INT, "deleteResourcesFromGroup");
	}

}
