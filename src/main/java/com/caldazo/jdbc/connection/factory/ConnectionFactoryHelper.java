package com.caldazo.jdbc.connection.factory;

import com.caldazo.jdbc.connection.ConnectionDataSource;

/**
 * <p>
 * Interface d'aide à la construction de Fabrique de Connection.
 * </p>
 */
public interface ConnectionFactoryHelper{

	/**
	 * Get implementation class name
	 * @return class name
	 */
	 String getConnectionClass();

	 /**
	  * Get information to connect to data source
	  * @return ConnectionDataSource
	  */
	 ConnectionDataSource getConnectionDataSource();
}
