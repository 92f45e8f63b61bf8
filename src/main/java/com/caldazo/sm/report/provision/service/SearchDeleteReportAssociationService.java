/*
 * Defines the search-and-delete report association service, giving the ProvisioningService
 * constructor identifier 308 and the name searchDeleteReportAssociations.
 */
package com.caldazo.sm.report.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

public class SearchDeleteReportAssociationService extends ProvisioningService
{
    /**
     * Constructor.
     */
    public SearchDeleteReportAssociationService()
    {
        super(ReportServices.SEARCH_DELETE_REPORT_ASSOCIATION_INT, "searchDeleteReportAssociations");
    }
}
