package com.caldazo.jdbc.metadata;

//*********************************************************************
// DEFINITIONS
//*********************************************************************

/**
 * <em>MetaDataHelper</em> is the interface implemented by all aggregations
 * of the meta data element.
 */

public interface MetaDataHelper {

	//*******************************************************************
	// METHODS
	//*******************************************************************

	/**
	 * <em>loadMetaData</em> is responsible for loading any relevant meta
	 * data elements.
	 * @param loader <em>MetaDataLoader</em> is the metadata collector.
	 * @return <em>MetaDataResults</em> the metadata collection.
	 * @exception MetaDataException if <tt>loader</tt> is null.
	 */

	public MetaDataResults loadMetaData(MetaDataLoader loader)
	throws MetaDataException;
}
