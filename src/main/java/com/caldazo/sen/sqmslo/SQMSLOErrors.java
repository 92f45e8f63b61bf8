/*
 * Holds integer codes for SQMSLO alarm failures: 1 for a failed read, and 100 to 107 for each
 * required alarm field found missing.
 */
package com.caldazo.sen.sqmslo;

/**
 * Error codes for SQMSLO alarms.
 * 
 */
public class SQMSLOErrors 
{
	public static final int FAILED_READ_SQMSLO = 1; 
	public static final int NO_SQMSLO_NAME=100;
	public static final int NO_SQMSLO_RULE_NAME=101;
	public static final int NO_SQMSLO_MODEL_NAME=102;
	public static final int NO_SQMSLO_ROLLUP=103;
	public static final int NO_SQMSLO_RESOURCENAME=104;
	public static final int NO_SQMSLO_RESOURCETYPE=105;
	public static final int NO_SQMSLO_KQIVALUE=106;
	public static final int NO_SQMSLO_STATE=107;
	
	
}
