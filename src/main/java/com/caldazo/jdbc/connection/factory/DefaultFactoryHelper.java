package com.caldazo.jdbc.connection.factory;

import com.caldazo.jdbc.connection.ConnectionDataSource;
import com.caldazo.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.GenericConnection;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * <p>
 * Implémentation par défaut du helper de Fabrique de Connection.
 * <p>
 */
public class DefaultFactoryHelper
	implements ConnectionFactoryHelper {

	/* internal objects */
	protected ConnectionFactory factory;

	/* internal objects */
	protected String implementation;

	/* internal objects */
	protected ConnectionDataSource data;
	
	/* logger */
	protected CTLogger category;

	/**
	 * Minimum constructor
	 */
	public DefaultFactoryHelper()
	{
		super();
		//initialisation
		this.factory        = null;
		// The class name and data source stay null until set, so a connection request made right
		// after this constructor fails on the null class name.
		this.implementation = null;
		this.data           = null;
		this.category       = null;
		// initialise() sets the logger and the default factory; without it the setters would fail
		// on a null logger.
		initialise();
	}
  /**
   * Constructs a helper for a given implementation based on a datasource.
   * @param name connection implementation
   * @param data connection datasource
   * @exception ConnectionException if unable to instantiate objects
   */
  public DefaultFactoryHelper(String name, ConnectionDataSource data)
	  throws ConnectionException {
	  // initialise() must run before the setters because both use the logger.
	  initialise();
	  // The class name is stored as given, even if null or empty; it is only checked when a
	  // connection is requested.
	  setConnectionClass(name);
	  setConnectionDataSource(data);
  }

	/**
	 * Initialisations
	 */
  protected void initialise()
  {
  	category = LoggingManager.getLogger(this.getClass());
  	// objects
  	factory = new GenericConnectionFactory();
  }

  /**
	* Get implementation class
	* @return String
	*/
  public String getConnectionClass() {
	return this.implementation;
  }

  /**
	* Set implementation class
	* @param impl Connection Class Name
	* @exception ConnectionException
	*/
  public void setConnectionClass(String impl)
      throws ConnectionException
  {
      // The debug level is tested first so the message string is only built when it will be
      // logged.
      if(category.isDebug1On()){
		  category.debug1("connection : " + impl);
	  }
	  this.implementation = impl;
  }

  /**
	* Get connection source
	* @return ConnectionDataSource
	*/
  public ConnectionDataSource getConnectionDataSource() {
	return this.data;
  }

  /**
	* Set connection source
	* @param data DataSource
	* @exception ConnectionException
	*/
  public void setConnectionDataSource(ConnectionDataSource data)
	  throws ConnectionException {
	  // A null data source is refused, so once set the stored value is never null.
	  if (data == null) {
  			category.error(34);
  			throw new ConnectionException("The connection properties object is null.");
	  }
	  this.data = data;
  }

   /**
	* Instantiates a GenericConnection
	* @return GenericConnection
	* @exception ConnectionException
	*/
  public GenericConnection getGenericConnection()
	   throws ConnectionException {
	   // This helper passes itself, so the factory reads the class name and data source stored
	   // here.
	   return this.factory.getGenericConnection(this);
   }

   /**
	* Get currently used factory
	* @return ConnectionFactory
	*/
   public ConnectionFactory getConnectionFactory()
   {
	   return this.factory;
   }

   /**
	* Set factory to be used
	* @param factory ConnectionFactory
	*/
   public void setConnectionFactory(ConnectionFactory factory)
	   throws ConnectionException
   {
	   // A null factory is refused, so getGenericConnection() always has a factory to call.
	   if (factory == null) {
  			category.error(35);
  			throw new ConnectionException("The connection factory is null.");
	   }
	   this.factory = factory;
   }

}
