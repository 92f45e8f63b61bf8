/*
 * Defines the SLA recycle provisioning service, passing code 1423 and operation name recycleSLA to
 * ProvisioningService.
 */
package com.caldazo.slm.sla.slam.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

public class RecycleSLAService extends ProvisioningService {

	public RecycleSLAService() {
		super(SLAServices.RECYCLE_SLA_SERVICE_INT, "recycleSLA");
	}
}
