/*
 * Defines the SLA activation provisioning service, passing code 1422 and operation name
 * activateSLA to ProvisioningService.
 */
package com.caldazo.slm.sla.slam.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

public class ActivateSLAService extends ProvisioningService {

	public ActivateSLAService() {
		super(SLAServices.ACTIVATE_SLA_SERVICE_INT, "activateSLA");
	}
}
