/*
 * Shared SQL fragments the formatters join together; AND, WHERE and ON carry surrounding spaces so
 * they can sit directly between clause parts without extra padding.
 */
package com.caldazo.db.jdbc.sql;

public interface FormatConstants {

	public static final String EQUAL       = "=";
	public static final String AND         = " AND ";
	public static final String WHERE	     = " WHERE ";
	public static final String ON	     	 = " ON ";

	public static final String COMMA       = ",";
	public static final String COMMA_SPACE = ", ";
	public static final String SPACE       = " ";

	public static final String OPEN_BRACE  = "(";
	public static final String CLOSE_BRACE = ")";

	public static final String EMPTY_STRING = "";

	
}
