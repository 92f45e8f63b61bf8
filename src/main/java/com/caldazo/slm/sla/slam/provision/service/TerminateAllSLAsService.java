package com.caldazo.slm.sla.slam.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * Provisioning service that terminates all existing SLAs by customer.
 */
public class TerminateAllSLAsService extends ProvisioningService{

	/**
	 * Registered under the terminate-all code and the name "terminateAllSLAs".
	 */
	public TerminateAllSLAsService(){
		super(SLAServices.TERMINATE_ALL_SLAS_SERVICE_INT, "terminateAllSLAs");
	}
}
