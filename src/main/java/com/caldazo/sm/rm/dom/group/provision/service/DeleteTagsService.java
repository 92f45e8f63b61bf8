/*
 * Defines the provisioning service named deleteResourceGroupTags, bound to operation code 411 from
 * ResourceGroupServices.
 */
package com.caldazo.sm.rm.dom.group.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

public class DeleteTagsService extends ProvisioningService {

	public DeleteTagsService() {
		super(ResourceGroupServices.DELETE_INSTANTIATION_TAGS_INT, "deleteResourceGroupTags");
	}

}
