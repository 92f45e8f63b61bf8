package com.caldazo.jdbc.metadata.validator;

import com.caldazo.jdbc.metadata.MetaDataException;
import com.caldazo.jdbc.metadata.MetaDataLoader;
import com.caldazo.jdbc.metadata.MetaDataResults;
import com.caldazo.jdbc.relation.dictionary.Relation;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The <code>FieldLoader</code> class retrieves fields meta data from a given
 * relation. This class loads field meta data for a particular relation.
 * <p>
 * The relation <code>Schema</code> and <code>Name</code> must be set prior
 * usage. Failure to provide these attributes may return unpredictable results.
 * 
 * @see MetaDataLoader
 * @see Relation
 * @see DatabaseMetaData
 * @see ResultSet
 */
public class FieldLoader extends MetaDataLoader {

	/**
	 * Constructs a metadata loader for a particular relation.
	 * 
	 * @param relation
	 *            the relation
	 * @exception MetaDataException
	 *                thrown if an error occurs
	 */
	public FieldLoader(Relation relation) throws MetaDataException {
		super(relation);
	}

	/**
	 * Retrieves metadata from a particular relation for all the available
	 * fields.
	 * 
	 * @param meta
	 *            the metadata
	 * @exception MetaDataException
	 *                thrown if an error occurs
	 * @see DatabaseMetaData#getColumns(String, String, String, String)
	 */
	public MetaDataResults loadMetaData(DatabaseMetaData meta)
			throws MetaDataException {

		try {
			// A null catalog drops catalog filtering, and a null column pattern returns every
			// column of the table.
			ResultSet columns = meta.getColumns(null, super.schema,
					super.name, null);
			// The open result set is handed over to MetaDataResults; the caller must close it, as
			// the validators do in a finally block.
			return new MetaDataResults(columns);
		} catch (SQLException e) {
			// The failure is logged and then rethrown wrapped, so callers only see
			// MetaDataException.
			category.error(77, e);
			throw new MetaDataException(e);
		}
	}
}
