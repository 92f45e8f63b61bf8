package com.caldazo.jdbc.pool.factory;

import com.caldazo.jdbc.pool.ConnectionPool;
import com.caldazo.jdbc.pool.PoolException;

/**
 *	The connection pool factory.
 *	This interface is used with the PoolFactoryHelper class to create a connection pool.
 */

public interface ConnectionPoolFactory 
{


	/**
	 *	Creates the connection pool.
	 *
	 *	@param helper the pool factory helper.
	 *
	 *	@exception PoolException if the pool can't be created.
	 */

	ConnectionPool getConnectionPool( PoolFactoryHelper helper ) throws PoolException;




}
