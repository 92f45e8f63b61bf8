/*
 * Column-label constants for reading JDBC DatabaseMetaData result rows. MetaDataResults reads
 * TABLE_NAME, COLUMN_NAME, TYPE_NAME and DATA_TYPE by these names.
 */
package com.caldazo.jdbc.metadata;

//*********************************************************************
// DEFINITIONS
//*********************************************************************

public interface MetaDataDefinitions {

	//*******************************************************************
	// CONSTANTS
	//*******************************************************************

	public static final String TABLE_NAME    = "TABLE_NAME";
	/**
	 * Unlike the others, this matches the standard JDBC table type string, not a result column
	 * label.
	 */
	public static final String TABLE         = "TABLE";
	public static final String COLUMN_NAME   = "COLUMN_NAME";
	public static final String TYPE_NAME     = "TYPE_NAME";
	public static final String COLUMN_SIZE   = "COLUMN_SIZE";
	public static final String DATA_TYPE     = "DATA_TYPE";
}
