package com.caldazo.jdbc.pool.factory;

import com.caldazo.jdbc.pool.ConnectionPool;
import com.caldazo.jdbc.pool.PoolDataSource;
import com.caldazo.jdbc.pool.PoolException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 *	The default factory helper.
 *	The PoolFactoryHelper interface is implemented by this class.
 *
 *	@see		com.caldazo.jdbc.pool.factory.PoolFactoryHelper
 */

public class DefaultFactoryHelper implements PoolFactoryHelper
{


	/**
	 * Until setPoolClass is called, the class named by PoolFactoryHelper.DEFAULT_CLASS is created.
	 */
	protected	String						poolClass	= PoolFactoryHelper.DEFAULT_CLASS;
	protected	PoolDataSource				data		= null;
	protected	ConnectionPoolFactory		factory		= null;
	protected	CTLogger					category	= null;




	/**
	 *	Creates a new DefaultFactoryHelper class.
	 */

	public DefaultFactoryHelper()
	{
		super();
		// The logger and the factory are set before the setters run, because the setters log
		// through category on null input.
		initialise();

	}




	/**
	 *	Creates a new DefaultFactoryHelper class.
	 *
	 *	@param poolClass the name of the connection pool class.
	 *	@param data the connection pool properties.
	 *
	 *	@exception PoolException if the poolClass or properties parameters are null
	 */

	public DefaultFactoryHelper( String poolClass, PoolDataSource data )
						throws PoolException
	{
		super();
		initialise();
		setPoolClass( poolClass	);
		setPoolDataSource( data	);

	}




	/**
	 *	Initialise the DefaultFactoryHelper class.
	 */

	protected void initialise()
	{
		category = LoggingManager.getLogger( getClass() );
		// A ConnectionPoolService is the default factory; setPoolFactory can replace it.
		factory	= new ConnectionPoolService();

	}




	/**
	 *	Returns the class of the connection pool to create.
	 *
	 *	@return string containing the class name of the connection pool.
	 */

	public String getPoolClass()
	{
		return poolClass;

	}




	/**
	 *	Sets the class of the connection pool to be created.
	 *
	 *	@param poolClass String representing the fully qualified class name of the connection pool.
	 *
	 *	@exception PoolException if the class name is null.		 
	 */

	public void setPoolClass( String poolClass ) throws PoolException
	{
		// An empty name is accepted here; ConnectionPoolService rejects it only when the pool is
		// created.
		if ( poolClass == null ) {
			category.error( 102 );
			throw new PoolException( "The connection pool class name is null." );
		}

		this.poolClass = poolClass;

	}




	/**
	 *	Gets connection pool properties.
	 *
	 *	@return the connection pool properties.
	 */

	public PoolDataSource getPoolDataSource()
	{ 
		return data;

	}




	/**
	 *	Sets the connection pool properties.
	 *
	 *	@param data the connection pool properties.
	 *
	 *	@exception PoolException if the properties is null.
	 */

	public void setPoolDataSource( PoolDataSource data ) throws PoolException
	{ 
		if ( data == null ) {
			category.error( 103 );
			throw new PoolException( "The connection pool properties is null." );
		}

		this.data = data; 

	}




	/**
	 *	Gets the connection pool factory that will be used.
	 *
	 *	@return the connection pool factory.
	 */

	public ConnectionPoolFactory getPoolFactory()
	{ 
		return factory; 

	}




	/**
	 *	Sets the connection pool factory that will be used.
	 *
	 *	@param factory the connection pool factory.
	 *
	 *	@exception PoolException if the factory is null.
	 */

	public void setPoolFactory( ConnectionPoolFactory factory ) throws PoolException
	{ 
		if ( factory == null ) {
			category.error( 104 );
			throw new PoolException( "The connection pool factory is null." );
		}

		this.factory = factory; 

	}




	/**
	 *	Returns the connection pool created by the
	 *	connection pool factory.
	 *
	 *	@return the connection pool instance.
	 *
	 *	@exception PoolException if the pool can't be created.
	 */

	public ConnectionPool getConnectionPool() throws PoolException
	{
		// The factory calls back into this helper for the class name and the data source.
		return factory.getConnectionPool( this );

	}




}
