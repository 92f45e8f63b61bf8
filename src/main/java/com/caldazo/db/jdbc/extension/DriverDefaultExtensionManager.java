package com.caldazo.db.jdbc.extension;

import com.caldazo.db.jdbc.connection.ConnectionException;
import com.caldazo.db.jdbc.connection.GenericConnection;

import java.sql.PreparedStatement;

/**
 * The DriverDefaultExtensionManager class is a default implementation of the DriverExtensionManager 
 * interface.
 */
public final class DriverDefaultExtensionManager implements DriverExtensionManager {

	/**
	 * Default constructor. 
	 */
	public DriverDefaultExtensionManager() {
		
		// Stateless, so any number of instances behave the same.
		super();
	}
	
	/**
	 * Returns the default implementation of the JDBC driver extension batch size parameter. 
	 */
	public final int getConnectionDefaultBatchSize(GenericConnection connection) throws ConnectionException {
		
		// A batch size of 1 means every statement is sent on its own, with no driver batching.
		return 1;
	}

	/**
	 * Unsupported default implementation of the JDBC driver extension batch size parameter.
	 */
	public final void setConnectionDefaultBatchSize(GenericConnection connection, int batchSize) throws ConnectionException {
		
		// do nothing
	}

	/**
	 * Returns the default implementation of the JDBC driver extension batch size parameter. 
	 */
	public final int getPreparedStatementBatchSize(PreparedStatement statement) throws ConnectionException {

		// Always 1, whatever statement is given, to match the connection default.
		return 1;
	}

	/**
	 * Unsupported default implementation of the JDBC driver extension batch size parameter.
	 */
	public final void setPreparedStatementBatchSize(PreparedStatement statement, int batchSize) throws ConnectionException {

		// do nothing
	}
}
