/*
 * Names the XML elements and attributes of the SlaBase definition and of its validation response.
 * The SAX element classes pass these strings to their superclass constructor to pick which tag
 * they handle. Changing a value changes which tag is matched, so the XML documents must change
 * with it.
 */
package com.caldazo.slm.sla.common.provision.processor;

public class SlaBaseXMLElements
{
  //
  // SLA Elements
  //

  public static final String SLABASE_SERVICE_NAME_ATTRIBUTE = "serviceName";
  public static final String SLABASE_PACKAGE_ATTRIBUTE = "package";
  public static final String SLABASE_CATEGORY_ATTRIBUTE = "category";
  public static final String SLABASE_DESCRIPTION_ATTRIBUTE = "description";
  public static final String SLABASE_CREATOR_ATTRIBUTE = "creator";
  public static final String SLABASE_CREATION_DATE_ATTRIBUTE = "creationDate";
  public static final String SLABASE_MODIFIER_ATTRIBUTE = "modifier";
  public static final String SLABASE_MODIFY_DATE_ATTRIBUTE = "modifyDate";
  public static final String SLABASE_MODIFY_REASON_ATTRIBUTE = "modifyReason";
  /**
   * Several constants in different groups share the value "name", so an attribute name only has
   * meaning relative to the element being parsed.
   */
  public static final String SLABASE_NAME_ATTRIBUTE = "name";
  /**
   * An element name, "key", unlike the attribute names around it.
   */
  public static final String SLABASE_KEY_ELEMENT = "key";
  
  public static final String RESOURCE_ELEMENT = "resource";
  public static final String RESOURCE_GROUP_ELEMENT = "resourceGroup";
  public static final String GROUP_RESOURCES_ELEMENT = "groupResources";
  /**
   * "type" is also the value of CLAUSE_CONDITION_TYPE_ATTRIBUTE, and RESOURCE_NAME_ATTRIBUTE and
   * RESOURCEVAR_NAME_ATTRIBUTE are both "name".
   */
  public static final String RESOURCE_TYPE_ATTRIBUTE = "type";
  public static final String RESOURCE_NAME_ATTRIBUTE = "name";
  public static final String RESOURCE_ROLE_ATTRIBUTE = "role";
  public static final String RESOURCE_ROLLUPLEVEL_ATTRIBUTE = "rollupLevel";
  
  public static final String RESOURCEVARS_ELEMENT = "resourceVars";
  public static final String RESOURCEVAR_ELEMENT = "resourceVar";
  public static final String RESOURCEVAR_NAME_ATTRIBUTE = "name";
  public static final String RESOURCEVAR_DESCRIPTION_ATTRIBUTE = "description";

  public static final String THRESHOLDVARS_ELEMENT = "thresholdVars";
  public static final String THRESHOLDVAR_ELEMENT = "thresholdVar";
  public static final String THRESHOLDVAR_NAME_ATTRIBUTE = "name";
  public static final String THRESHOLDVAR_DESCRIPTION_ATTRIBUTE = "description";
  /**
   * "unit" is also the value of CLAUSE_KQIMODELUNIT_ATTRIBUTE.
   */
  public static final String THRESHOLDVAR_UNIT_ATTRIBUTE = "unit";
  public static final String THRESHOLDVAR_VALUE_ATTRIBUTE = "value";
  
  public static final String SCHEDULES_ELEMENT = "schedules";
  public static final String SCHEDULE_ELEMENT = "schedule";
  public static final String SCHEDULE_NAME_ATTRIBUTE = "name"; 
  public static final String SCHEDULE_ADDINFO_ATTRIBUTE = "additionalInfo";
  
  public static final String SCHEDULEELEMENTS_ELEMENT = "scheduleElements";
  public static final String SCHEDULEELEMENT_ELEMENT = "scheduleElement";
  /**
   * XMLDayPattern handles this "dayPattern" tag, and XMLDayPatternElement handles
   * "dayPatternElement" below; the XML must spell each exactly.
   */
  public static final String DAYPATTERN_ELEMENT = "dayPattern";
  public static final String DAYPATTERN_BANKHOLIDAY_ELEMENT = "bankHolidays";
  
  public static final String DAYPATTERNELEMENTS_ELEMENT = "dayPatternElements";
  public static final String DAYPATTERNELEMENT_ELEMENT = "dayPatternElement";
  public static final String DAYPATTERNELEMENT_INCLUDED_ATTRIBUTE = "included";
  public static final String DAYPATTERNELEMENT_DAYOFWEEK_ATTRIBUTE = "dayOfWeek";
  public static final String DAYPATTERNELEMENT_DAYOFMONTH_ATTRIBUTE = "dayOfMonth";
  public static final String DAYPATTERNELEMENT_MONTH_ATTRIBUTE = "month";
  public static final String DAYPATTERNELEMENT_YEAR_ATTRIBUTE = "year";
  /**
   * These two share their values, "startDate" and "endDate", with TIMEINTERVAL_START_ATTRIBUTE and
   * TIMEINTERVAL_END_ATTRIBUTE, though the constant names differ.
   */
  public static final String DAYPATTERNELEMENT_STARTDATE_ATTRIBUTE = "startDate";
  public static final String DAYPATTERNELEMENT_ENDDATE_ATTRIBUTE = "endDate";
  
  public static final String TIMEPATTERN_ELEMENT = "timePattern";
  
  public static final String TIMEINTERVALS_ELEMENT = "timeIntervals";
  public static final String TIMEINTERVAL_ELEMENT = "timeInterval";
  
  public static final String TIMEINTERVAL_START_ATTRIBUTE = "startDate";
  public static final String TIMEINTERVAL_END_ATTRIBUTE = "endDate";
  
  
  public static final String CLAUSES_ELEMENT = "clauses";
  /**
   * "clause" and "clauseElement" are distinct tags: XMLClause calls clauseStart and clauseEnd,
   * while XMLClauseElement calls clauseElementStart and clauseElementEnd.
   */
  public static final String CLAUSE_ELEMENT = "clause";
  public static final String CLAUSE_ELEMENT_ELEMENT = "clauseElement";
  public static final String CLAUSE_NAME_ATTRIBUTE = "name";
  public static final String CLAUSE_DESCRIPTION_ATTRIBUTE = "description";
  public static final String CLAUSE_ISENABLED_ATTRIBUTE = "isEnabled";
  public static final String CLAUSE_KQIMODEL_ATTRIBUTE = "kqiModel";
  public static final String CLAUSE_KQIMODELUNIT_ATTRIBUTE = "unit";
  public static final String CLAUSE_SOURCE_ATTRIBUTE = "source";
  public static final String CLAUSE_VARIABLE_RESOURCES_ELEMENT = "variableResources";
  public static final String CLAUSE_VARIABLE_RESOURCE_ELEMENT = "variableResource";
  public static final String CLAUSE_VARIABLE_RESOURCE_NAME_ATTRIBUTE = "name";
  public static final String CLAUSE_RULES_ELEMENT = "rules";
  public static final String CLAUSE_RULE_ELEMENT = "rule";
  public static final String CLAUSE_RULE_SCHEDULE_ATTRIBUTE = "schedule";
  public static final String CLAUSE_RULE_STATE_ATTRIBUTE = "state";
  public static final String CLAUSE_RULE_THRESHOLDTYPE_ATTRIBUTE = "thresholdType";
  /**
   * XMLCondition handles this tag and acts only on its start, ignoring character data, so anything
   * a condition carries must arrive in the attributes below.
   */
  public static final String CLAUSE_CONDITION_ELEMENT = "condition";
  public static final String CLAUSE_CONDITION_OPERAND_ATTRIBUTE = "operand";
  public static final String CLAUSE_CONDITION_OPERATOR_ATTRIBUTE = "operator";
  public static final String CLAUSE_CONDITION_THRESHOLDVAR_ATTRIBUTE = "thresholdVar";
  public static final String CLAUSE_CONDITION_THRESHOLDVALUE_ATTRIBUTE = "thresholdValue";
  public static final String CLAUSE_CONDITION_TYPE_ATTRIBUTE = "type";
  public static final String CLAUSE_CONDITION_AGGREGATIONTYPE_ATTRIBUTE = "aggregationType";
  public static final String CLAUSE_CONDITION_UPPERBOUND_ATTRIBUTE = "upperBound";
  public static final String CLAUSE_CONDITION_LOWERBOUND_ATTRIBUTE = "lowerBound";
  public static final String CLAUSE_CONDITION_DEVIATION_ATTRIBUTE = "deviation";
  public static final String CLAUSE_CONDITION_TEMPORALWINDOW_ATTRIBUTE = "temporalWindow";
  
  
  //
  // Validate Response Elements
  //
  
  public static final String VALIDATION_RESULT_ELEMENT = "validationResult";
  /**
   * From here the names belong to the validation response, not to the SLA definition input.
   */
  public static final String VALIDATION_RESULT_ATTRIBUTE = "validationState";
  public static final String VALIDATION_ERROR_ELEMENT = "validationError";
  /**
   * errorLevel, clauseName and error are attribute names, while validationError and
   * clauseValidationErrors are element names.
   */
  public static final String ERROR_LEVEL_ATTRIBUTE = "errorLevel";
  public static final String ERROR_CLAUSE_ATTRIBUTE = "clauseName";
  public static final String ERROR_STRING_ATTRIBUTE = "error";
  public static final String VALIDATION_CLAUSE_ERROR_ELEMENT = "clauseValidationErrors";

}
