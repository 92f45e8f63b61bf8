/*
 * Provisioning service that passes the code ADD_INSTANTIATION_TAGS_INT and the name
 * addResourceTags to its base class.
 */
package com.caldazo.sm.rm.dom.resource.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

public class AddTagsService extends ProvisioningService {
	public AddTagsService() {
		super(ResourceServices.ADD_INSTANTIATION_TAGS_INT, "addResourceTags");
	}
}
