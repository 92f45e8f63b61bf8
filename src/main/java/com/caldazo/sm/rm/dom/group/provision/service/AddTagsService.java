/*
 * Defines the provisioning service named addResourceGroupTags, bound to operation code 410 from
 * ResourceGroupServices.
 */
package com.caldazo.sm.rm.dom.group.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

public class AddTagsService extends ProvisioningService {

	public AddTagsService() {
		super(ResourceGroupServices.ADD_INSTANTIATION_TAGS_INT, "addResourceGroupTags");
	}

}
