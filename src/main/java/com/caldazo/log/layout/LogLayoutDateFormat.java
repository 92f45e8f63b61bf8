/*
 * Names the date-format values log4j's date layouts accept, such as the ABSOLUTE value the
 * internal logger passes to setDateFormat.
 */
package com.caldazo.log.layout;

public interface LogLayoutDateFormat {
	
	public final static String NULL_DATE                   = "NULL";	
	public final static String RELATIVE_DATE               = "RELATIVE";
	public final static String ABSOLUTE_DATE               = "ABSOLUTE";
	public final static String DATE                        = "DATE";
	public final static String ISO8601_DATE                = "ISO8601";
}
