package com.caldazo.jdbc.pool.factory;

import com.caldazo.jdbc.pool.ConnectionPool;
import com.caldazo.jdbc.pool.PoolDataSource;

/**
 *	The pool factory helper.
 *	This interface is used with the ConnectionPoolFactory class to create a connection pool.
 */

public interface PoolFactoryHelper
{


	/**
	 * ConnectionPool's fully qualified name, taken from the class itself so that it follows
	 * renames.
	 */
	public static final String DEFAULT_CLASS = ConnectionPool.class.getName();




	/**
	 *	Returns the class of the connection pool to create.
	 *
	 *	@return string containing the class name of the connection pool.
	 */

	String getPoolClass();




	/**
	 *	Gets connection pool properties.
	 *
	 *	@return the connection pool properties.
	 */

	PoolDataSource getPoolDataSource();




}
