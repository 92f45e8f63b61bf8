/*
 * Defines the provisioning service for deleting report associations, giving the
 * ProvisioningService constructor identifier 305 and the name deleteReportAssociations.
 */
package com.caldazo.sm.report.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

public class DeleteReportAssociationService extends ProvisioningService
{
    /**
     * Constructor.
     */
    public DeleteReportAssociationService()
    {
        super(ReportServices.DELETE_REPORT_ASSOCIATIONS_INT, "deleteReportAssociations");
    }
}
