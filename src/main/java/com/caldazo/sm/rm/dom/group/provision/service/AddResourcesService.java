/*
 * Defines the provisioning service named addResourcesToGroup, bound to operation code 400 from
 * ResourceGroupServices.
 */
package com.caldazo.sm.rm.dom.group.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

public class AddResourcesService extends ProvisioningService {

	public AddResourcesService() {
		super(ResourceGroupServices.ADD_RESOURCES_TO_GROUP_INT, "addResourcesToGroup");
	}

}
