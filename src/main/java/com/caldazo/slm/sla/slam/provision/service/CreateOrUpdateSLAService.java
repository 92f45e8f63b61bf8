/*
 * Defines the create-or-update SLA provisioning service, passing code 1438 and name
 * createOrUpdateSLA to the base.
 */
package com.caldazo.slm.sla.slam.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

public class CreateOrUpdateSLAService extends ProvisioningService{

	public CreateOrUpdateSLAService() {
		super(1438, "createOrUpdateSLA");
	}
}
