/*
 * Provisioning service that passes the code DELETE_ALIASES_INT and the name deleteResourceAliases
 * to its base class.
 */
package com.caldazo.sm.rm.dom.resource.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

public class DeleteAliasesService extends ProvisioningService {
	public DeleteAliasesService() {
		super(ResourceServices.DELETE_ALIASES_INT, "deleteResourceAliases");
	}
}
