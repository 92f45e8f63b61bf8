package com.caldazo.sm.report.provision;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * Class to store information needed to process a Report Service request.
 *
 */
public class ReportServiceTask
{

    /**
     * Service the task relates to.
     */
    private final ProvisioningService service;

    /**
     * Report name.
     */
    private String reportName = null;

    /**
     * Original KQI Model association.
     */
    private final ReportAssociations origReportAssociation;

    /**
     * New KQI Model association.
     */
    private final ReportAssociations newReportAssociation;

    /**
     * True if this task relates to a report association.
     */
    private boolean reportAssociationsTag = false;

    /**
     * Constructor.
     *
     * @param service the service the task relates to.
     * @param reportName the report name.
     */
    public ReportServiceTask(ProvisioningService service, String reportName)
    {
        this.service = service;
        // Both the original and the new snapshots start out holding the same report name, and
        // their KQI model maps are empty.
        this.newReportAssociation = new ReportAssociations();
        this.origReportAssociation = new ReportAssociations();
        this.reportName = reportName;
        this.origReportAssociation.getReport().setName(reportName);
        this.newReportAssociation.getReport().setName(reportName);
    }

    /**
     * Provisioning Service request for.
     *
     * @return ProvisioningService
     */
    public ProvisioningService getService()
    {
        return service;
    }

    /**
     * Get the report name.
     *
     * @return String.
     */
    public String getReportName()
    {
        return reportName;
    }

    /**
     * Service type.
     *
     * @return int - the ordinal of the provisioning service.
     */
    public int getServiceType()
    {
        // This is the ordinal of the provisioning service the task was created with.
        return service.getOrdinal();
    }

    /**
     * Original KQI Model Report association (before provisioning action in progress is applied).
     *
     * @return ReportAssociations
     */
    public ReportAssociations getOrigReportAssociation()
    {
        return origReportAssociation;
    }

    /**
     * New KQI Model Report association (after provisioning action is applied).
     *
     * @return ReportAssociations
     */
    public ReportAssociations getNewReportAssociation()
    {
        return newReportAssociation;
    }

    /**
     * Set the report association in the task. Is set once per request. Hence on receiving first access set to true.
     */
    public void setReportAssociationsTag()
    {
        // The flag can only be set to true. Nothing in this class resets it.
        reportAssociationsTag = true;
    }

    /**
     * True if this task processes report association.
     *
     * @return boolean
     */
    public boolean isReportAssociationsTag()
    {
        return reportAssociationsTag;
    }
}
