/*
 * Holds a report's key and name, and derives a numeric type from the name's ending, which the
 * config dialog uses for icons and launch checks. The type is recomputed whenever the name is set,
 * and compareTo orders reports by name.
 */
package com.caldazo.sm.report.config.gui;

import com.caldazo.sm.report.om.ReportKey;

public class Report implements Comparable {
    protected ReportKey reportId = null;
    protected String reportName = null;
    protected int reportType ;


    public Report() {}

    public Report(ReportKey reportId, String reportName) {
        this.reportName = reportName;
        this.reportId = reportId;
        // The name must be non-null here, because the type is computed from it.
        this.reportType = calculateReportType(reportName);

    }


    public void setReportId(ReportKey reportId) {
        this.reportId = reportId;
    }

    public ReportKey getReportId() { return this.reportId; }

    public void setReportName(String reportName){
        this.reportName = reportName;
        this.reportType = calculateReportType(reportName);
    }
    public String getReportName() { return this.reportName; }

    public String toString() {
        return reportName;
    }


    /**
     * Returns -1 for a null argument or when either name is null; otherwise it uses plain String
     * order.
     */
    public int compareTo(Object report) {
        if(report == null)
            return -1;
        Report report1 = (Report) report;
        if(reportName != null && report1.reportName != null) {
            return reportName.compareTo(report1.reportName);
        }
        return -1;
    }

    /** Returns 2 for web intelligence reports, 1 for client reports and 0 otherwise. */
    private int calculateReportType(String repName)
    {
        int type = 0;
        if (repName.endsWith(com.caldazo.sm.report.config.gui.AssociatedReport.DEFAULT_SUFFIX))
        {
            // Cuts DEFAULT_SUFFIX first, so a name ending in "wid" followed by that suffix still
            // yields type 2.
            repName = repName.substring(0, repName.length() - com.caldazo.sm.report.config.gui.AssociatedReport.DEFAULT_SUFFIX.length());
        }

        if (repName.endsWith("wid"))
        {
            type = 2;
        }
        else if (repName.endsWith("rep"))
        {
            type = 1;
        }
        return type;
    }

    public int getReportType()
    {
        return reportType;
    }

}
