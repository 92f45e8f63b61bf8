/*
 * Defines the provisioning service that creates an SLA from an SLAT, registered under code 1439 as
 * createSLAFromSLAT.
 */
package com.caldazo.slm.sla.slam.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

public class CreateFromSLATService extends ProvisioningService {


	public CreateFromSLATService() {
		super(SLAServices.CREATE_SLA_FROM_SLAT_SERVICE_INT, "createSLAFromSLAT");
	}

	
}
