package com.caldazo.jdbc.pool.xml;

import com.caldazo.jdbc.connection.ConnectionDataSource;
import com.caldazo.jdbc.pool.ConnectionPool;
import com.caldazo.jdbc.pool.PoolData;
import com.caldazo.jdbc.pool.PoolDataSource;
import com.caldazo.jdbc.pool.PoolException;
import com.caldazo.jdbc.pool.PoolService;
import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.jdbc.pool.factory.ConnectionPoolFactory;
import com.caldazo.jdbc.pool.factory.ConnectionPoolService;
import com.caldazo.jdbc.pool.factory.PoolFactoryHelper;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

/**
 *	The class broker between the XML parser and the connection 
 *	pool service. It parses the connection pool XML file and
 *	create the connection pools.
 *
 *	@see		com.caldazo.xml.sax.GenericSAXBroker
 *	@see		com.caldazo.jdbc.pool.factory.PoolFactoryHelper
 */

public class PoolXMLBroker extends GenericSAXBroker implements PoolFactoryHelper
{


	protected ConnectionPoolFactory	factory				= null;
	protected PoolService			service				= null;
	protected ConnectionDataSource	login				= null;
	protected PoolData				properties			= null;
	protected String				poolClass			= null;




	/**
	 *	Creates a new PoolXMLBroker class.
	 * 
	 *	@param login the connection login properties.
	 *	@param service the pool service to which the pools are added.
	 *
	 *	@exception ParsingException if the login or the service is null
	 */

	public PoolXMLBroker( ConnectionDataSource login, PoolService service ) throws ParsingException
	{
		super();
		super.category = LoggingManager.getLogger( getClass() );

		setConnectionDataSource( login );
		setPoolService( service );

		// The element handlers are registered before parsing starts; each one writes into this
		// broker.
		load();

		factory	= new ConnectionPoolService();

	}




	/**
	 *	Load the connection pool handlers.
	 *
	 *	@exception ParsingException if an error occurs during the loading.
	 */

	protected void load() throws ParsingException
	{
		// Each handler is matched by its element name; the sequence of tags within a pool element
		// relies on properties created at the connectionpool start.
		super.elements.add( new XMLConnectionPool() );
		super.elements.add( new XMLMaxConnections() );
		super.elements.add( new XMLPoolLimit() );
		super.elements.add( new XMLPoolClass() );
		super.elements.add( new XMLPoolConfig() );
		super.elements.add( new XMLPoolType() );
		super.elements.add( new XMLPoolTag() );

	}




	/**
	 *	Sets the connection properties.
	 *
	 *	@param login the connection properties of the connection pool. 
	 *
	 *	@exception ParsingException if the properties is null.
	 */

	public void setConnectionDataSource( ConnectionDataSource login ) throws ParsingException 
	{
		if ( login == null ) {
			super.category.error( 105 );
			throw new ParsingException( "The connection properties is null." );
		}
		
		this.login = login; 

	}




	/**
	 *	Returns the pool service of this broker.
	 *
	 *	@return the pool service of this broker.
	 */

	public PoolService getPoolService() 
	{ 
		return service;

	}




	/**
	 *	Sets the pool service of this broker.
	 *
	 *	@param service the pool service of this broker.
	 *
	 *	@exception ParsingException if the service is null
	 */

	public void setPoolService( PoolService service ) throws ParsingException
	{ 
		if ( service == null ) {
			super.category.error( 106 );
			throw new ParsingException( "The connection pool service is null." );
		}

		this.service = service; 

	}




	/**
	 *	Returns the connection pool properties of this broker.
	 *
	 *	@return the connection pool properties.
	 */

	public PoolDataSource getPoolDataSource()
	{ 
		return properties;

	}




	/**
	 *	Initialise the connection pool properties.
	 */

	public void setPoolDataSource() throws ParsingException
	{
		try {
			// A new PoolData is created for each connectionpool start element, so the settings of
			// one pool do not carry over to the next. The pool class is not reset, however, and it
			// stays as the last value set.
			properties = new PoolData( login );
		}
		catch ( PoolException exception ) {
			super.category.error( 107, exception );
			throw new ParsingException( exception );		
		}

	}




	/**
	 *	Returns the name of the connection pool class.
	 */
	
	public String getPoolClass()
	{
		return poolClass;

	}




	/**
	 *	Sets the name of the connection pool class.
	 *
	 *	@param poolClass String representing the fully qualified class name of the connection pool.
	 *
	 *	@exception ParsingException if the class name is null.		 
	 */

	public void setPoolClass( String poolClass ) throws ParsingException
	{ 
		if ( poolClass == null ) {
			super.category.error( 108 );
			throw new ParsingException( "The connection pool class name is null." );
		}

		this.poolClass = poolClass; 

	}




	/**
	 *	Sets the maximum connections of the connection pool.
	 *
	 *	@param maximum string representing the maximum connections of the connection pool.
	 *
	 *	@exception ParsingException if an error occurs during the assignation
	 */

	public void setMaxConnections( String maximum ) throws ParsingException
	{
		try {
			// The text must be a plain decimal integer; "10" gives 10, while null or " 10" raises
			// NumberFormatException. This fails with a NullPointerException if it is used outside
			// a connectionpool element, where properties is still null.
			int max = Integer.parseInt( maximum );
			properties.setMaxConnections( max );
		}
		catch ( NumberFormatException exception ) {
			super.category.error( 109, exception );
			throw new ParsingException( exception );
		}

	}




	/**
	 *	Sets the type of the connection pool.
	 *
	 *	@param value string representing the connection pool type.
	 *
	 *	@exception ParsingException if an error occurs during the assignation
	 */

	public void setPoolType( String value ) throws ParsingException
	{
		try {
			PoolType type = PoolType.toPoolType( value );
			properties.setPoolType( type );
		}
		catch ( Exception exception ) {
			super.category.error( 110, exception );
			throw new ParsingException( exception );
		}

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
			super.category.error( 111 );
			throw new PoolException( "The connection pool factory is null." );
		}

		this.factory = factory; 

	}




	/**
	 *	Creates the connection pool instance.
	 *
	 *	@exception ParsingException if an error occurs during the loading.
	 */

	public void loadConnectionPool() throws ParsingException
	{
		try { 
			// This runs at the end of each connectionpool element, so all child elements must
			// already have set the properties.
			ConnectionPool pool = factory.getConnectionPool( this );
			service.add( pool );
		}
		catch ( PoolException exception ) {
			super.category.error( 112, exception );
			throw new ParsingException( exception );
		}

	}




	/**
	 *	Sets the maximum of open connections and whether to wait when it is reached.
	 *
	 *	@param limit the maximum of open connections.
	 *	@param wait true to wait for a connection, false to fail.
	 *
	 *	@exception ParsingException if an error occurs during the assignation
	 */

	public void setPoolLimit( int limit, boolean wait ) throws ParsingException
	{
		try {
			properties.setMaxOpenConnections( limit );
			properties.setWaitOnOpen( wait );
		}
		catch( Exception ex ) {
			super.category.error( 273, ex );
			throw new ParsingException( ex );
		}

	}




	/**
	 * 	Handles the tag element of the connection pool.
	 */

	private class XMLPoolTag extends GenericSAXElement
	{


		XMLPoolTag()
		{
			super( "tag" );

		}


		public void handleEnd( GenericSAXBroker broker, String value ) throws ParsingException
		{
			if ( value == null ) {
				return;
			}
			
			value = value.trim();
			if ( value.length() == 0 ) {
				return;
			}
			
			properties.setTag( value );
			
		}	


	}



}
