/*
 * Holds one report request built by BOConnector.buildReport, keeping the given maps as passed. The
 * parameter list carries the report name under Report.ReportName, and BODisplayReport reads
 * invocation type 1 as single invocation and 2 as context invocation.
 */
package com.caldazo.sm.report.client.reporttool.bo;

import com.caldazo.sm.report.om.ReportKey;

import java.util.Map;

public class BOReport {

  private Map parameterList = null; // parameter values
  private ReportKey reportKey = null;
  private int invocationType = 0;
  private final Map extReportInfo;

  public BOReport(ReportKey reportKey,
                  Map parameterList,
                  int invocationType,
                  Map extReportInfo) {
    this.reportKey = reportKey;
    this.parameterList = parameterList;
    this.invocationType = invocationType;
    this.extReportInfo = extReportInfo;
  }

  public int getInvocationType() {
    return invocationType;
  }

  public Map getParameterList() {
    return parameterList;
  }

  public ReportKey getReportKey() {
    return reportKey;
  }

  /**
   * Report information that is specific to external reporting tools.
   *
   * @return the external report information
   */
  public Map getExtReportInfo() {
    return extReportInfo;
  }
}
