package com.caldazo.jdbc.metadata.validator;

import com.caldazo.jdbc.metadata.MetaDataException;
import com.caldazo.jdbc.metadata.MetaDataLoader;
import com.caldazo.jdbc.metadata.MetaDataResults;
import com.caldazo.jdbc.relation.dictionary.Relation;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The <code>RelationLoader</code> class retrieves relations meta data from
 * a given relation. This class calls the <code>DatabaseMetaData</code>
 * <code>getTables</code> method and stores the result.
 * 
 * <p>The relation schema must be set prior usage. Failure to provide this
 * attribute may return unpredictable results.
 * 
 * @see MetaDataLoader
 * @see Relation
 * @see DatabaseMetaData
 * @see ResultSet
 */
public class RelationLoader extends MetaDataLoader {

	/**
	 * Constructs a metadata loader for a particular relation.
	 * 
	 * @param relation
	 *            the relation
	 * @exception MetaDataException
	 *                thrown if an error occurs
	 */
	public RelationLoader(Relation relation) throws MetaDataException {
		super(relation);
	}

	/**
	 * Retrieves metadata for all the tables of the relation schema.
	 * 
	 * @param meta
	 *            the metadata
	 * @exception MetaDataException
	 *                thrown if an error occurs
	 * @see DatabaseMetaData#getTables(String, String, String, String[])
	 */
	public MetaDataResults loadMetaData(DatabaseMetaData meta)
			throws MetaDataException {

		// Only base tables are listed, so views or synonyms with the relation name are never
		// matched.
		String[] types = new String[] { "TABLE" };

		try {
			// A null table-name pattern lists every table of the schema, so the validator has to
			// scan for the name itself.
			ResultSet columns = meta.getTables(null, super.schema,
					null, types);
			// The caller owns and closes the returned results.
			return new MetaDataResults(columns);
		} catch (SQLException e) {
			category.error(82, e);
			throw new MetaDataException(e);
		}
	}
}
