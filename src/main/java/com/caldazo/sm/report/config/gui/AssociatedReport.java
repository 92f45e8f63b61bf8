/*
 * An entry in a report-association list that also carries a flag marking it as the default report.
 * toString appends DEFAULT_SUFFIX when the flag is set, so a Swing list that renders entries
 * through toString labels the default.
 */
package com.caldazo.sm.report.config.gui;

import com.caldazo.sm.report.om.ReportKey;

public class AssociatedReport extends Report {

    private boolean isDefault = false;
    static public String DEFAULT_SUFFIX = " (default)";
    
    public AssociatedReport(){
    	
    }
    public AssociatedReport(String reportName, ReportKey reportId, boolean isDefault){
      super(reportId, reportName);
      this.isDefault = isDefault;
    }
    /**
     * The default flag keeps its initial false value.
     */
    public AssociatedReport(String reportName, ReportKey reportId){
      super(reportId, reportName);
    }
    
    public void setDefault(boolean isDefault){
      this.isDefault = isDefault;
    }
    public boolean isDefault(){
      return this.isDefault;
    }
    
    public String toString(){
      // For example, a report named Sales with the flag set renders as "Sales (default)".
      if (isDefault){
          return reportName+DEFAULT_SUFFIX;
      }else{
          return reportName;
      }
    }
}
