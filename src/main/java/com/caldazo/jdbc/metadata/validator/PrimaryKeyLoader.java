package com.caldazo.jdbc.metadata.validator;

import com.caldazo.jdbc.metadata.MetaDataException;
import com.caldazo.jdbc.metadata.MetaDataLoader;
import com.caldazo.jdbc.metadata.MetaDataResults;
import com.caldazo.jdbc.relation.dictionary.Relation;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The <code>PrimaryKeyLoader</code> class retrieves primary key meta data from
 * a given relation. This class loads primary key meta data for a particular
 * relation.
 * <p>
 * The relation <code>Schema</code> and <code>Name</code> must be set prior
 * usage. Failure to provide these attributes may return unpredictable results.
 * 
 * @see MetaDataLoader
 * @see Relation
 * @see DatabaseMetaData
 * @see ResultSet
 */
public class PrimaryKeyLoader extends MetaDataLoader {

	/**
	 * Constructs a metadata loader for a particular relation.
	 * 
	 * @param relation
	 *            the relation
	 * @exception MetaDataException
	 *                thrown if an error occurs
	 */
	public PrimaryKeyLoader(Relation relation) throws MetaDataException {
		super(relation);
	}

	/**
	 * Retrieves metadata from a particular relation for all primary keys.
	 * 
	 * @param meta
	 *            the metadata
	 * @exception MetaDataException
	 *                thrown if an error occurs
	 * @see DatabaseMetaData#getPrimaryKeys(String, String, String)
	 */
	public MetaDataResults loadMetaData(DatabaseMetaData meta)
			throws MetaDataException {
		try {
			// The primary key rows of the named table are returned, and the caller owns the result
			// set.
			ResultSet keys = meta.getPrimaryKeys(null, super.schema, super.name);
			return new MetaDataResults(keys);
		} catch (SQLException e) {
			// SQLException is logged and then rethrown as MetaDataException.
			category.error(80, e);
			throw new MetaDataException(e);
		}
	}
}
