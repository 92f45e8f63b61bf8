/*
 * Defines the service that sets report associations, giving the ProvisioningService constructor
 * identifier 307 and the name setReportAssociations.
 */
package com.caldazo.sm.report.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

public class SetReportAssociationService extends ProvisioningService
{
    /**
     * Constructor.
     */
    public SetReportAssociationService()
    {
        super(ReportServices.SET_REPORT_ASSOCIATIONS_INT, "setReportAssociations");
    }
}
