package com.caldazo.slm.slat.spec.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * This class represents the validateSLAT provisioning service.
 * 
 */
public class ValidateSLATService extends ProvisioningService {

	public ValidateSLATService() {
		// The id comes from SLATServices so that the validate service and its constant always
		// agree.
		super(SLATServices.VALIDATE_SLAT_SERVICE_INT, "validateSLAT");
	}
}
