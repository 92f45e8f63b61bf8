/*
 * Defines shared constants for two report formats: bare file extensions, dot-prefixed suffixes
 * built from them, and integer type codes.
 */
package com.caldazo.sm.report.reporttool.bo;

public class BOConstants {
	
	public final static String WEBI_REPORT_EXTENSION = "wid";
	public final static String BO_REPORT_EXTENSION = "rep";
	
	/**
	 * Each suffix is derived from its extension, giving ".wid" here, so editing an extension also
	 * changes its suffix.
	 */
	public final static String WEBI_REPORT_SUFFIX = "." +  WEBI_REPORT_EXTENSION;
	public final static String BO_REPORT_SUFFIX = "." +  BO_REPORT_EXTENSION;
	
	public static final int BO_REPORT_TYPE = 1;
	public static final int WEBI_REPORT_TYPE = 2;

}
