package com.caldazo.sm.report.provision;

import com.caldazo.sm.report.om.ReportValue;

/**
 * Class to aggregate Report information.
 */
public class Report
{
    /**
     * Report name.
     */
    private String name = null;

    /**
     * Report value object.
     */
    private ReportValue reportValue = null;

    /**
     * True only if the report has a valid report entity key passed during provisioning.
     */
    private boolean validReport = false;

    /**
     * True if report is associated to kqi model and is default.
     */
    private boolean isReportDefault = false;

    // Methods

    /**
     * Default Constructor.
     */
    public Report()
    {
    }

    /**
     * Set the name.
     *
     * @param name to set.
     */
    public void setName(String name)
    {
        // Report has no equals or hashCode override, so two instances with the same name compare
        // by identity.
        this.name = name;
    }

    /**
     * Get the name.
     *
     * @return String, the name.
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * Set the report value.
     *
     * @param reportValue
     *        to set.
     */
    public void setReportValue(ReportValue reportValue)
    {
        this.reportValue = reportValue;
    }

    /**
     * Get the report value.
     *
     * @return ReportValue, the reportvalue.
     */
    public ReportValue getReportValue()
    {
        return this.reportValue;
    }

    /**
     * Set as valid report.
     */
    public void setValid()
    {
        // The valid flag can only be set. No method ever clears it once it is true.
        this.validReport = true;
    }

    /**
     * Is this a valid report.
     *
     * @return boolean.
     */
    public boolean isValid()
    {
        return this.validReport;
    }

    /**
     * Mark report as default in KQI association.
     *
     * @param isDefault
     *        to set.
     */
    public void setDefault(boolean isDefault)
    {
        this.isReportDefault = isDefault;
    }

    /**
     * Is default report.
     *
     * @return boolean
     */
    public boolean isDefault()
    {
        return this.isReportDefault;
    }
}
