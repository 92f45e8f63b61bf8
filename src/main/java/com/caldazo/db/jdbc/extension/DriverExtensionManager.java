package com.caldazo.db.jdbc.extension;

import com.caldazo.db.jdbc.connection.ConnectionException;
import com.caldazo.db.jdbc.connection.GenericConnection;

import java.sql.PreparedStatement;

/**
 * The DriverExtensionManager Interface defines the methods that support Jdbc drivers extensions. 
 */
public interface DriverExtensionManager {
	
	/**
	 * Returns the default implementation of the JDBC driver extension batch size parameter. 
	 * 
	 * @return	<code>1</code> for default
	 */
	public int getConnectionDefaultBatchSize(GenericConnection connection) throws ConnectionException;
	
	/**
	 * Sets the default implementation of the JDBC driver extension batch size parameter. 
	 * 
	 * Has no effect for default.
	 */	
	public void setConnectionDefaultBatchSize(GenericConnection connection, int batchSize) throws ConnectionException;
	
	
	/**
	 * Returns the default implementation of the JDBC driver extension batch size parameter. 
	 */
	public int getPreparedStatementBatchSize(PreparedStatement statement) throws ConnectionException;
	
	/**
	 * Sets the default implementation of the JDBC driver extension batch size parameter. 
	 * 
	 * Has no effect for default.
	 */	
	public void setPreparedStatementBatchSize(PreparedStatement statement, int batchSize) throws ConnectionException;
}
