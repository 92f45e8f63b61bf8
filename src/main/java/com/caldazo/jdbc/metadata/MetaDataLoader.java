package com.caldazo.jdbc.metadata;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.DatabaseMetaData;

//*********************************************************************
// DEFINITIONS
//*********************************************************************

/**
 * <em>MetaDataLoader</em> is responsible to load <em>DatabaseMetaData</em>
 * into a <em>MetaDataManager</em> object. The load depends upon the
 * information contained in the given <em>Relation</em> object
 * @see com.caldazo.jdbc.metadata.MetaDataManager
 * @see com.caldazo.jdbc.relation.dictionary.Relation
 */

public abstract class MetaDataLoader {

	//*******************************************************************
	// ATTRIBUTES
	//*******************************************************************

	protected String    schema         = null;
	protected String    name           = null;
	protected CTLogger category       = null;

	//*******************************************************************
	// CREATION
	//*******************************************************************

	/**
	 * @param relation <em>Relation</em> is the relation object that contains
	 * information needed to find the <em>DatabaseMetaData</em> object.
	 * @exception MetaDataException if <tt>relation</tt> is null.
	 */

	public MetaDataLoader(Relation relation)
	throws MetaDataException {

		// The logger is created first so the null check below can log before it throws.
		category  = LoggingManager.getLogger(getClass());

		if (relation == null) {
			category.error(67);
			throw new MetaDataException("The relation is null." );
		}

		// Schema and relation names are uppercased so they compare equal to the uppercased names
		// MetaDataResults hands back. A null schema or relation name makes this throw a
		// NullPointerException rather than a MetaDataException.
		schema = relation.getSchemaName().toUpperCase();
		name   = relation.getRelationName().toUpperCase();
	}

	//*******************************************************************
	// METHODS
	//*******************************************************************

	/**
	 * <em>loadMetaData</em> is responsible for extracting and seting the
	 * meta data elements. It needs to be implemented by the client code.
	 * @return <em>MetaDataResults</em> the metadata collection.
	 */

	public abstract MetaDataResults loadMetaData(DatabaseMetaData grabber)
	throws MetaDataException;
}
