package com.caldazo.db.jdbc.type;

import java.sql.Array;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Array factory for drivers that make arrays of a named SQL type through
 * <code>Connection.createArrayOf</code> (JDBC 4), such as the Oracle stand-in driver of the
 * README; Oracle's own driver takes <code>OracleTypeArrayFactory</code>.
 */
public class JdbcTypeArrayFactory implements TypeArrayFactory {

	/**
	 * Nothing is held, so there is nothing to release.
	 */
	public void release() {
	}

	public Array makeArray(String type, Object elements, Connection connection) throws SQLException {
		// The elements must be an Object[]; anything else throws ClassCastException. The type name
		// goes to the driver as given.
		return connection.createArrayOf(type, (Object[]) elements);
	}
}
