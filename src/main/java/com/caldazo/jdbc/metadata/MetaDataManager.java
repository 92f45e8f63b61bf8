package com.caldazo.jdbc.metadata;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.DatabaseMetaData;

//*********************************************************************
// DEFINITIONS
//*********************************************************************

/**
 * <em>MetaDataManager</em> is a <em>MetaDataElement</em> whose
 * aggregation consists of the <em>DatabaseMetaData</em> objects.
 */

public class MetaDataManager implements MetaDataElement, MetaDataHelper {

	//*******************************************************************
	// ATTRIBUTES
   //*******************************************************************

	protected DatabaseMetaData metadata        = null;
	protected CTLogger         category        = null;

	//*******************************************************************
	// CREATION
	//*******************************************************************

	/**
	 * @param source <em>MetaDataSource</em> is the metadata database provider.
	 * @exception MetaDataException if <tt>source</tt> is null.
	 */

	public MetaDataManager(MetaDataSource source)
	throws MetaDataException {

		// The logger must be set before load, because load logs when the source is null.
		category  = LoggingManager.getLogger(getClass());

		load(source);
	}

	//*******************************************************************
	// ACCESSORS
	//*******************************************************************

	/**
	 * It sets the metadata from the metadata database.
	 * @param source <em>MetaDataSource</em> is the metadata database provider.
	 * @exception MetaDataException if <tt>source</tt> is null.
	 */

	public void load(MetaDataSource source)
	throws MetaDataException {

		if (source == null) {
			category.error(68);
			throw new MetaDataException("The metadata source is null." );
		}

		// Whatever the source returns is stored without a null check, unlike setDatabaseMetaData,
		// which rejects null.
		metadata = source.getDatabaseMetaData();
	}

	/**
	 * It sets the metadata from the metadata database.
	 * @param metadata <em>DatabaseMetaData</em> is the metadata object.
	 * @exception MetaDataException if <tt>metadata</tt> is null.
	 */

	public void setDatabaseMetaData(DatabaseMetaData metadata)
	throws MetaDataException {

		if (metadata == null) {
			category.error(69);
			throw new MetaDataException("The database metadata is null." );
		}

		this.metadata = metadata;
	}

	//*******************************************************************
	// METHODS
	//*******************************************************************

	/**
	 * <em>accept</em> allows the visitor to visit this class. It delegates
	 * to its aggregation of the <em>MetaDataVisitor</em>.
	 * @param visitor <em>MetaDataVisitor</em> is the visitor.
	 * @exception MetaDataException if <tt>visitor</tt> is null.
	 */

	public void accept(MetaDataVisitor visitor)
	throws MetaDataException {

		if (visitor == null) {
			category.error(70);
			throw new MetaDataException("The metadata visitor is null." );
		}

		// Double dispatch: the visitor receives this manager as a MetaDataHelper and may call
		// loadMetaData on it.
		visitor.visit(this);
	}

	/**
	 * <em>loadMetaData</em> is responsible to extract and set the
	 * meta data elements.
	 * @param loader <em>MetaDataLoader</em> is the metadata collector.
	 * @return <em>MetaDataResults</em> the metadata collection.
	 * @exception MetaDataException if <tt>loader</tt> is null.
	 */

	public MetaDataResults loadMetaData(MetaDataLoader loader)
	throws MetaDataException {

		if (loader == null) {
			category.error(71);
			throw new MetaDataException("The metadata loader is null." );
		}

		// The metadata stored last is passed to the loader; it may still be null if the source
		// returned null.
		return loader.loadMetaData(metadata);
	}
}
