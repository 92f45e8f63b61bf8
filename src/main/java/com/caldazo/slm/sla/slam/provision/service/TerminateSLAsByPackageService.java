package com.caldazo.slm.sla.slam.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * Provisioning service that terminates all existing SLAs by package.
 */
public class TerminateSLAsByPackageService extends ProvisioningService{

	/**
	 * Registered under the terminate-by-package code and the name "terminateSLAsByPackage".
	 */
	public TerminateSLAsByPackageService(){
		super(SLAServices.TERMINATE_SLAS_BY_PACKAGE_SERVICE_INT, "terminateSLAsByPackage");
	}
}
