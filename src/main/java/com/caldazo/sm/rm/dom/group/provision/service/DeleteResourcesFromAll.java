/*
 * Defines the provisioning service named deleteResourcesFromAllGroups, bound to operation code 402
 * from ResourceGroupServices.
 */
package com.caldazo.sm.rm.dom.group.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

public class DeleteResourcesFromAll extends ProvisioningService {

	public DeleteResourcesFromAll() {
		super(ResourceGroupServices.DELETE_RESOURCES_FROM_ALL_INT, "deleteResourcesFromAllGroups");
	}

}
