/*
 * Provisioning service that passes the code DELETE_INSTANTIATION_TAGS_INT and the name
 * deleteResourceTags to its base class.
 */
package com.caldazo.sm.rm.dom.resource.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

public class DeleteTagsService extends ProvisioningService {
	public DeleteTagsService() {
		super(ResourceServices.DELETE_INSTANTIATION_TAGS_INT, "deleteResourceTags");
	}
}
