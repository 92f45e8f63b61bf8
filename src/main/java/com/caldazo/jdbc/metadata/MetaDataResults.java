package com.caldazo.jdbc.metadata;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

//*********************************************************************
// DEFINITIONS
//*********************************************************************

/**
 * <em>MetaDataResults</em> wraps results from a query that were
 * filled in by the <em>MetaDataLoader</em> class.
 */

public class MetaDataResults {

	//*******************************************************************
	// ATTRIBUTES
	//*******************************************************************

	protected ResultSet results  = null;
	protected CTLogger  category = null;

	//*******************************************************************
	// CREATION
	//*******************************************************************

   public MetaDataResults() {

   	// Creates the logger only; the result set stays null until setResultSet is called, and until
   	// then the getters and next throw a NullPointerException.
   	initialise();
   }

	/**
	 * @param results <em>ResultSet</em> is the query results filled in by
	 * the <em>MetaDataLoader</em> class.
	 * @exception MetaDataException if <tt>results</tt> is null.
	 */

   public MetaDataResults(ResultSet results)
   throws MetaDataException {

   	initialise();

		setResultSet(results);
   }

   /**
    * It creates the logger.
    */

   protected void initialise() {

      category  = LoggingManager.getLogger(getClass());
   }

	//*******************************************************************
	// ACCESSORS
	//*******************************************************************

	/**
	 * It sets the <em>MetaDataResults</em> results from the given arguments.
	 * @param results <em>ResultSet</em> is the query results filled in by
	 * the <em>MetaDataLoader</em> class.
	 * @exception MetaDataException if <tt>results</tt> is null.
	 */

	public void setResultSet(ResultSet results)
	throws MetaDataException {

		if (results == null) {
			category.error(72);
			throw new MetaDataException("The result set is null.");
		}

		this.results = results;
	}

	/**
	 * @return <em>String</em> the table name.
	 * @exception MetaDataException if table name not found into
	 * <tt>results</tt>.
	 */

   public String getTableName()
   throws MetaDataException {

		try {
			String name = results.getString(MetaDataDefinitions.TABLE_NAME);
			// Names are uppercased to match the uppercased names held by MetaDataLoader. If the
			// column is SQL NULL, getString returns null and this line throws a
			// NullPointerException.
			return name.toUpperCase();
		}
		catch(SQLException e) {
			category.error(73, e);
			throw new MetaDataException(e);
		}
  }

	/**
	 * @return <em>String</em> the column name.
	 * @exception MetaDataException if column name not found into
	 * <tt>results</tt>.
	 */

   public String getColumnName()
   throws MetaDataException {

		try {
			String name = results.getString(MetaDataDefinitions.COLUMN_NAME);
			return name.toUpperCase();
		}
		catch(SQLException e) {
			category.error(74, e);
			throw new MetaDataException(e);
		}
   }

	/**
	 * @return <em>int</em> the data type. The integer comes from the
	 * <em>Types</em> class.
	 * @exception MetaDataException if data type not found into
	 * <tt>results</tt>.
	 */

	public int getDataType()
	throws MetaDataException {

		try {

		// Debug
			if (category.isDebug4On()) {
				category.debug4(
				 	results.getString(MetaDataDefinitions.COLUMN_NAME)
				 + ":"
				 + results.getString(MetaDataDefinitions.TYPE_NAME)
				 + ":"
				 + results.getShort (MetaDataDefinitions.DATA_TYPE)
				);
				category.debug4("varchar : " + Types.VARCHAR);
				category.debug4("numeric : " + Types.NUMERIC);
				category.debug4("double : " + Types.DOUBLE );
				category.debug4("decimal : " + Types.DECIMAL );
			}
		// End debug

			return (int)results.getShort(MetaDataDefinitions.DATA_TYPE);
		}
		catch(SQLException e) {
			category.error(75, e);
			throw new MetaDataException(e);
		}
	}

	//*******************************************************************
	// METHODS
	//*******************************************************************

	/**
	 * @return <em>boolean</em> true if results have at least one element
	 * from the query.
	 * @exception MetaDataException if some database error occured while
	 * enumerating the elements of the query.
	 */

	public boolean next()
	throws MetaDataException {

		try {
			return results.next();
		}
		catch(SQLException e) {
			// Unlike the getters, a failure here is rethrown without being logged.
			throw new MetaDataException(e);
		}
	}

	/**
	 * It close the meta data result set.
	 */

	public void close() {

		// Closing is safe before any result set was set, and it can be called more than once.
		if (results == null) return;

		try {
			results.close();
		}
		catch(SQLException e) {
			// Close failures are only logged and never thrown, so the caller's cleanup keeps
			// going.
			category.error(e);
		}
   }
}
