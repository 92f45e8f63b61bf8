/*
 * Holds the SLAT being provisioned for one service invocation, alongside the name and service kept
 * by the base task. setConstruct narrows any SlaBase to SLAT, and getBaseConstruct hands that same
 * object back to base-class code.
 */
package com.caldazo.slm.slat.spec.provision;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.slm.sla.common.provision.SlaBaseServiceTask;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;

public class SLATServiceTask extends SlaBaseServiceTask {

	private SLAT slat = null;

	public SLATServiceTask(ProvisioningService service) {
		super(service);
	}

	public SlaBase getBaseConstruct() {
		return getSlatConstruct();
	}

	/**
	 * Returns the serviceConstruct.
	 *
	 * @return SLAT
	 */
	public SLAT getSlatConstruct() {
		return slat;
	}

	/**
	 * Sets the serviceConstruct.
	 *
	 * @param serviceConstruct The serviceConstruct to set
	 */
	public void setConstruct(SlaBase serviceConstruct) {
		// A non-SLAT argument throws ClassCastException here; null passes through and clears the
		// construct.
		this.slat = (SLAT) serviceConstruct;
	}

}
