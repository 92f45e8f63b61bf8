/*
 * Defines the provisioning service for adding report associations, giving the ProvisioningService
 * constructor identifier 304 and the name addReportAssociations.
 */
package com.caldazo.sm.report.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

public class AddReportAssociationService extends ProvisioningService
{
    /**
     * Constructor.
     */
    public AddReportAssociationService()
    {
        super(ReportServices.ADD_REPORT_ASSOCIATIONS_INT, "addReportAssociations");
    }
}
