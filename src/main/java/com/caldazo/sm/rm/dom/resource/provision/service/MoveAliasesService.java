/*
 * Provisioning service that passes the code MOVE_ALIASES_INT and the name moveResourceAliases to
 * its base class.
 */
package com.caldazo.sm.rm.dom.resource.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

public class MoveAliasesService extends ProvisioningService {
	public MoveAliasesService() {
		super(ResourceServices.MOVE_ALIASES_INT, "moveResourceAliases");
	}
}
