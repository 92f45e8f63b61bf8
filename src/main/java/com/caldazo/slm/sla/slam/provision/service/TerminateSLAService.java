/*
 * Defines the SLA termination provisioning service, passing TERMINATE_SLA_SERVICE_INT (1426) and
 * the name terminateSLA to ProvisioningService.
 */
package com.caldazo.slm.sla.slam.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * Provisioning service that terminates an SLA.
 */

public class TerminateSLAService extends ProvisioningService {

	public TerminateSLAService() {
		super(SLAServices.TERMINATE_SLA_SERVICE_INT, "terminateSLA");

	}

}
