/*
 * Defines the service that sets a default report association, giving the ProvisioningService
 * constructor identifier 306 and the name setDefaultReportAssociation.
 */
package com.caldazo.sm.report.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

public class SetDefaultReportAssociationService extends ProvisioningService
{
    /**
     * Constructor.
     */
    public SetDefaultReportAssociationService()
    {
        super(ReportServices.SET_DEFAULT_REPORT_ASSOCIATIONS_INT, "setDefaultReportAssociation");
    }
}
