package com.caldazo.slm.sla.common.provision.service;

/**
 * Constants of the SLA base services.
 */
public class SLABaseServices {
    /**
     * The integer type for creating or updating an SLA base service.
     */  
	public static final int CREATE_OR_UPDATE_SLA_BASE_SERVICE_INT = 1438;
}
