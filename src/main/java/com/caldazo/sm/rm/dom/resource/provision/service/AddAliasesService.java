/*
 * Provisioning service that passes the code ADD_ALIASES_INT and the name addResourceAliases to its
 * base class.
 */
package com.caldazo.sm.rm.dom.resource.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

public class AddAliasesService extends ProvisioningService {
	public AddAliasesService() {
		super(ResourceServices.ADD_ALIASES_INT, "addResourceAliases");
	}
}
