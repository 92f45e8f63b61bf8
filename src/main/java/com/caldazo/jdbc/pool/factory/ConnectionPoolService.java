package com.caldazo.jdbc.pool.factory;

import com.caldazo.jdbc.pool.ConnectionPool;
import com.caldazo.jdbc.pool.PoolDataSource;
import com.caldazo.jdbc.pool.PoolException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.lang.reflect.Constructor;

/**
 *	The default implementation of the connection pool factory.
 *
 *	This implementation is used to create connection pools for 
 *	connection pool classes that extend the ConnectionPool class.
 *
 *	@see		com.caldazo.jdbc.pool.ConnectionPool
 */

public class ConnectionPoolService implements ConnectionPoolFactory
{


	protected	CTLogger	category	= null;




	/**
	 *	Creates a new ConnectionPoolService class.
	 */

	public ConnectionPoolService()
	{
		super();
		category = LoggingManager.getLogger( getClass() );

	}




	/**
	 *	Creates the connection pool.
	 *
	 *	@param helper the pool factory helper.
	 *
	 *	@exception PoolException if the pool can't be created.
	 */

	@SuppressWarnings("unchecked")
	public ConnectionPool getConnectionPool( PoolFactoryHelper helper ) throws PoolException
	{
		String 				implementation	= null;
		Class 				instance		= null;
		Class[] 			params 			= null;
		Constructor 		constructor 	= null;
		Object[] 			args 			= null;
		ConnectionPool 		pool			= null;

		if ( helper == null ) {
			category.error( 97 );
			throw new PoolException( "The connection pool factory helper is null." );
		}

		implementation = helper.getPoolClass();
		if ( implementation == null ) {
			category.error( 98 );
			throw new PoolException( "The connection pool class name is null." );
		}

		// Null and empty names are rejected here, before reflection is attempted, so that each
		// case gets its own message.
		if ( implementation.length() == 0 ) {
			category.error( 99 );
			throw new PoolException( "The connection pool class name is empty." );
		}

		try {
			instance = Class.forName( implementation );

			// The pool class must declare a constructor taking exactly one PoolDataSource;
			// getDeclaredConstructor matches the parameter types exactly, so a constructor taking
			// a subtype or supertype is not found.
			params = new Class[] { PoolDataSource.class };
		
			constructor = instance.getDeclaredConstructor( params );

			if ( constructor == null ) {
				category.error( 100 );
				throw new PoolException( "No connection pool constructor found." );
			}
		
			// Whatever the helper holds is passed to the constructor unchecked, and that can be
			// null.
			args = new Object[] { helper.getPoolDataSource() };

			pool = (ConnectionPool) constructor.newInstance( args );

		}
		catch ( Exception exception ) {
			category.error( 101, exception );
			throw new PoolException( exception );
		}

		return pool;
		
	}




}
