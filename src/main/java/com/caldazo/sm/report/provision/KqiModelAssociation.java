package com.caldazo.sm.report.provision;

/**
 * Class to aggregate Kqi Model and report association information.
 */
public class KqiModelAssociation {
    /**
     * Report name for which config add/remove request received.
     */
    private String reportName = null;
    /**
     * True for default report.
     */
    private boolean isDefaultReport = false;

    // Methods
    /**
     * Constructor.
     *
     * @param reportName
     *            the report name.
     * @param isDefault
     *            true for default report.
     */
    public KqiModelAssociation(String reportName, boolean isDefault) {
        this.reportName = reportName;
        this.isDefaultReport = isDefault;
    }

    /**
     * Set the isDefaultReport flag.
     * 
     * @param on
     *            to set.
     */
    public void setDefault(boolean on) {
        isDefaultReport = on;
    }

    /**
     * Is default report.
     * 
     * @return boolean
     */
    public boolean isDefault() {
        return isDefaultReport;
    }

    /**
     * Get the report name.
     * 
     * @return String
     */
    public String getReportName() {
        return reportName;
    }

    /**
     * Default equals method.
     * 
     * @param o
     *            Object to compare.
     * 
     * @return boolean indicating if the objects are equal
     */
    @Override
    public boolean equals(Object o) {
        // Only the report name is compared; the default flag is ignored. Two entries for the same
        // report but with different flags are equal.
        if (!(o instanceof KqiModelAssociation)) {
            return false;
        }

        KqiModelAssociation that = (KqiModelAssociation) o;
        // Two null names are treated as not equal, even though each hashes to 0.
        if (reportName == null) {
            return false;
        }
        // A null name never equals another name.
        return reportName.equals(that.reportName);
    }

    /**
     * Default hashCode method.
     * 
     * @return int hashcode value.
     */
    @Override
    public int hashCode() {
        if (reportName != null) {
            return reportName.hashCode();
        }
        return 0;
    }
}
