package com.caldazo.sm.report.om;

/**
 * Names the entity and the attribute keys a Report uses in its attribute map; ReportContent stores
 * and reads every field under these exact strings, so renaming a value changes where it is stored.
 */
public interface ReportConstants
{

  /**
   * Entity name for the Report OM *
   */
  String ENTITY_NAME = "Report";

  //
  // Entity attributes
  //

  /**
   * Primary key - unique id. Not to be updated
   */
  String PK_UID = "PKUID";

  /**
   * Report Identifier Name given by the user
   */
  String REPORT_IDENTIFIER = "REPORTIDENTIFIER";

  /**
   * External Report Name for eg. n3LiteTP
   */
  String EXT_REPORT_NAME = "EXTERNALREPORTNAME";

  /**
    * mSure Report Name for given External Report Name
    */
   String MSURE_REPORT_NAME = "MSUREREPORTNAME";

  
  /**
   *Free text, can be used to store delivery address, report discriptor etc.
   */
  String DESCRIPTION = "DESCRIPTION";

  /**
   * The category of Report , Shall be further used for grouping of reports
   */
  String CATEGORY = "CATEGORY";

  /**
   * The tool for which this report is meant for. Like C4 or n3(NetBoss) or C7 etc.
   */
  String REPORTING_TOOL = "REPORTINGTOOL";

  /** The distribution type. 
   *  Mode of distribution of the report to the open world.
   *  Every Report Identifier can have a single Distribution type which is available to MSure, but can have a single
   *  primary and single secondary distribution types which are used by the Report-EP.
   */
  String DISTRIBUTION = "DISTRIBUTION";
  /**
   * The Time period For example hourly, daily, weekly
   */
  String TIME_PERIOD = "TIMEPERIOD";
  /**Whether this report is selected or not for scheduling and running on a predefined periodic time interval*/
  String SCHEDULED = "SCHEDULED";
  /**May be a cron string. Shall be set by the user, to schedule a report on a perticular time for recursive time */
  String SCHEDULING = "SCHEDULING";
  /**User would want to display or  see what report he has chosen*/
  String DISPLAY = "DISPLAY";

  /** List of report params */
  String REPORTPARAMS_LIST = "REPORTPARAMSLIST";

  /**The sibling report id in case the user wants for performing aggregation*/
  String SIBLING = "SIBLING";

  /**The Association report id in case the user wants for performing Multiplot*/
  String ASSOCIATION = "ASSOCIATION";

  /**The DefaultAssociation report id in case the user wants for performing Multiplot*/
  String DEFAULT_ASSOCIATION = "DEFAULTASSOCIATION";

}
