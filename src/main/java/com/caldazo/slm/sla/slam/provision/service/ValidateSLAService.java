/*
 * Defines the SLA validation provisioning service, passing code 1425 and operation name
 * validateSLA to the base.
 */
package com.caldazo.slm.sla.slam.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

public class ValidateSLAService extends ProvisioningService {

	public ValidateSLAService() {
		super(SLAServices.VALIDATE_SLA_SERVICE_INT, "validateSLA");

	}

}
