/*
 * Defines the report synchronisation service, giving the ProvisioningService constructor
 * identifier 303 and the name synchroniseReports.
 */
package com.caldazo.sm.report.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

public class SynchroniseReportsService extends ProvisioningService
{
    /**
     * Constructor.
     */
    public SynchroniseReportsService()
    {
        super(ReportServices.SYNCHRONISE_REPORTS_INT, "synchroniseReports");
    }
}
