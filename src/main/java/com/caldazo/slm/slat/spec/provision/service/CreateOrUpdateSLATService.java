package com.caldazo.slm.slat.spec.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * This class just defines the create or update SLAT service.
 * 
 */
public class CreateOrUpdateSLATService extends ProvisioningService {

	public CreateOrUpdateSLATService() {

		// The service id 1438 and the name identify this request to the provisioning agent.
		super(1438, "createOrUpdateSLAT");
	}
}
