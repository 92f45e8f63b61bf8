package com.caldazo.jdbc.metadata;

import java.sql.DatabaseMetaData;

//*********************************************************************
// DEFINITIONS
//*********************************************************************

/**
 * <em>MetaDataSource</em> is responsible to provide connection to
 * access to <em>DatabaseMetaData</em>
 */

public interface MetaDataSource {

	//*******************************************************************
	// METHODS
	//*******************************************************************

	/**
	 * @return <em>DatabaseMetaData</em> the metadata database provider.
	 * @exception MetaDataException if an SQL error occurs during
	 * the connection request.
	 */

	public DatabaseMetaData getDatabaseMetaData()
	throws MetaDataException;
}
