/*
 * Collects the XML element and attribute names that the report provisioning handlers and their
 * callers match against. The names are shared as constants through an interface, so implementing
 * classes and callers can use them without qualification. The element names are passed to the
 * ProvisioningSAXElement constructors of the XML handler classes. Changing a value changes which
 * tag or attribute is matched, so it must stay in step with the documents being parsed.
 */
package com.caldazo.sm.report.provision.processor;

public interface ReportXMLElements {
	
	// Report elements and attributes.
	public static final String REPORT_ELEMENT = "report";
	/**
	 * reportAssociations is the tag given to XMLReportAssociations, and kqiModel is the tag given
	 * to XMLKqiModel.
	 */
	public static final String REPORT_ASSOCIATIONS_ELEMENT = "reportAssociations";
	public static final String KQI_MODEL_ELEMENT = "kqiModel";
	
	public static final String NAME_ATTRIBUTE = "name";
	public static final String ISDEFAULT_ATTRIBUTE = "isDefault";
	public static final String IDENTIFIER_ATTRIBUTE = "identifier";
	public static final String EXTERNAL_NAME_ATTRIBUTE = "externalName";
	public static final String MSURE_NAME_ATTRIBUTE = "msureName";
	public static final String DESCRIPTION_ATTRIBUTE = "description";
	public static final String CATEGORY_ATTRIBUTE = "category";
	public static final String REPORTING_TOOL_ATTRIBUTE = "reportingTool";
	public static final String DISTRIBUTION_ATTRIBUTE = "distribution";
	public static final String TIME_PERIOD_ATTRIBUTE = "timePeriod";
	public static final String ISSCHEDULED_ATTRIBUTE = "isScheduled";
	public static final String SCHEDULING_ATTRIBUTE = "scheduling";
	public static final String ISDISPLAYED_ATTRIBUTE = "isDisplayed";
	public static final String PARAMETER_LIST_ATTRIBUTE = "parameterList";
	
	// Report Request elements
	public static final String ADD_REPORT_ASSOCIATIONS_ELEMENT = "addReportAssociations";
	public static final String DELETE_REPORT_ASSOCIATIONS_ELEMENT = "deleteReportAssociations";
	public static final String SET_DEFAULT_REPORT_ASSOCIATION_ELEMENT = "setDefaultReportAssociation";
	public static final String SET_REPORT_ASSOCIATIONS_ELEMENT = "setReportAssociations";
	public static final String SEARCH_FOR_ALL_REPORTS_ELEMENT = "searchForAllReports";
	public static final String SEARCH_FOR_REPORTS_BY_ASSOCIATION_ELEMENT = "searchForReportsByAssociation";
	public static final String SEARCH_FOR_REPORTS_BY_PACKAGE_ELEMENT = "searchForReportsByPackage";
	public static final String SEARCH_FOR_REPORT_BY_NAME_ELEMENT = "searchForReportByName";
	public static final String SEARCH_DELETE_REPORT_ASSOCIATIONS_ELEMENT = "searchDeleteReportAssociations";
	/**
	 * This is the tag passed to XMLSynchroniseReports, which calls synchroniseReports on the
	 * processor when the element closes.
	 */
	public static final String SYNCHRONISE_REPORTS_ELEMENT = "synchroniseReports";
	
	public static final String FORCE_ATTRIBUTE = "force";
}
