package com.caldazo.sm.gui.monitor.report.entity;

import com.caldazo.sm.report.config.gui.AssociatedReport;
import com.caldazo.sm.report.om.ReportKey;

/**
 * Describes a report that can be launched.
 */
public class ReportDescriptor implements Comparable
{
  private ReportKey reportKey = null;
  private String reportName = null;
  private boolean isDefault = false;
  private int reportType;

  /**
   * Sort on ReportDescription name.
   */
  public int compareTo(Object item)
  {
    // A null argument or a null name on either side gives -1, so the order is not symmetric when
    // names are missing.
    if (item != null)
    {
      ReportDescriptor descriptor = (ReportDescriptor) item;
      if (reportName != null && descriptor.reportName != null)
      {
        return reportName.compareTo(descriptor.reportName);
      }
    }
    return -1;
  }

  public String toString()
  {
    // The list shows this text, so a descriptor with no name shows as a null label.
    return reportName;
  }

  /**
   * True is this is a default report.
   * 
   * @return true when this is default
   */
  public boolean isDefault()
  {
    return isDefault;
  }

  /**
   * Set true if this is default.
   * 
   * @param isDefault
   *          new value
   */
  public void setDefault(boolean isDefault)
  {
    this.isDefault = isDefault;
  }

  /**
   * Get the report key.
   * 
   * @return the key
   */
  public ReportKey getReportKey()
  {
    return reportKey;
  }

  /**
   * Set report key.
   * 
   * @param reportKey
   *          the report key
   */
  public void setReportKey(ReportKey reportKey)
  {
    this.reportKey = reportKey;
  }

  /**
   * Get full report name (name + default suffix).
   * 
   * @return the real name.
   */
  public String getReportName()
  {
    return reportName;
  }

  /**
   * Set full report name (name + default suffix).
   * 
   * @param reportName
   *          the name to use
   */
  public void setReportName(String reportName)
  {
    this.reportName = reportName;
    // The type is only computed here; a name of null throws NullPointerException in
    // calculateReportType.
    reportType = calculateReportType(reportName);
  }

  /**
   * Returns the report type derived from the name: 2 for "wid", 1 for "rep", otherwise 0.
   * 
   * @param repName
   *          name to use
   * @return the calculated value
   */
  private int calculateReportType(String repName)
  {
    if (repName.endsWith(AssociatedReport.DEFAULT_SUFFIX))
    {
      // The default suffix is removed first, so "x.wid" followed by the suffix is still type 2.
      repName = repName.substring(0, repName.length() - AssociatedReport.DEFAULT_SUFFIX.length());
    }
    // The match is on the raw ending only, so "xwid" without a dot also counts as 2, and the check
    // is case-sensitive.
    if (repName.endsWith("wid"))
      return 2;
    if (repName.endsWith("rep"))
      return 1;
    return 0;
  }

  /**
   * Returns the report type (0 unknown, 1 rep, 2 wid).
   * 
   * @return the report type
   */
  public int getReportType()
  {
    return reportType;
  }
}
