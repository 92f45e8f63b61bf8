package com.caldazo.jdbc.connection;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;

import java.sql.Connection;

/**
 * Holds the credentials, driver and URL used to open monitored physical connections; the driver
 * and URL setters must be called before getConnection.
 */
public class ConnectionData implements ConnectionDataSource{

	/**
	 * Database driver data
	 */
	protected ConnectionDriver driver = null;

	/**
	 * Database user
	 */
	protected String user = null;

	/**
	 * Database password
	 */
	private String password = null;

	/**
	 * Database URL data
	 */
	protected ConnectionURL url = null;

	/**
	 * Logging
	 */
	protected CTLogger category = null;
	
	private int nbConnectionRetries = 0;
	
	private int connectionRetryDelay = 0;
	
	private String driverExtensionManagerName = null;
	
	/**
	 * Constructor
	 */
	public ConnectionData(String user, String password) throws ParsingException {
		// Empty credentials are rejected, so anonymous login is impossible through this class.
		if ( user == null || password == null || user.length() == 0 || password.length() == 0 ) {
			throw new ParsingException( "User or password not defined" );
		}
		this.user = user;
		this.password = password;
		category = LoggingManager.getLogger( this.getClass() );
	}

	/**
	 * Uses no retries here; the retry count and delay are only stored for callers that read them.
	 */
	public Connection getConnection() throws ConnectionException {
		
		String connection = url.getConnectionURL();
		// The URL is cached in ConnectionURL after its first formatting, so later URL field
		// changes need setToReformat.
		Connection c = driver.getConnection(connection, user, password);
		// Every physical connection is wrapped by the monitoring manager before it is returned.
		return MonitoredConnectionManager.instance().getConnection( c );
	}

	public String getUser() {
		return user;
	}

	/**
	 * Throws NullPointerException if no driver has been set.
	 */
	public String getPooledClass() { return this.driver.getPooledClass(); }

	public ConnectionURL getConnectionURL() {
		return url;
	}

	/**
	 * Java Bean Setter
	 * @param url database connection data
	 * @throws ConnectionException for any failed case.
	 */
	public void setConnectionURL(ConnectionURL url) throws ConnectionException {
		if ( url == null ) {
			category.error(12);
			throw new ConnectionException( "The connection URL is null." );
		}
		this.url = url;
	}

	public ConnectionDriver getConnectionDriver() {
		return driver;
	}

	/**
	 * Java Bean Setter
	 * @param driver the driver for that database.
	 * @throws ConnectionException for any failed case.
	 */
	public void setConnectionDriver(ConnectionDriver driver) 
			throws ConnectionException {
		if (driver == null) {
			category.error(13);
			throw new ConnectionException( "The database driver is null." );
		}
		this.driver = driver;
	}

	/**
	 * Java Bean getter method
	 * @return the number of retries to go through before calling off a try to obtain the database connection
	 */
	public int getConnectionRetries() {
		return nbConnectionRetries;
	}
	
	/**
	 * Java Bean getter method
	 * @return the delay between two successive attempts of obtaining the database connection 
	 */
	public int getConnectionRetryDelay() {
		return connectionRetryDelay;
	}
	
	/**
	 * Java Bean setter method
	 * @param nbRetries the number of retries to go through before calling off a try to obtain the database connection
	 */
	public void setConnectionRetries(int nbRetries) {
		// No range check; negative values are stored as given.
		nbConnectionRetries = nbRetries;
	}
	
	/**
	 * Java Bean setter method
	 * @param retryDelay the delay between two successive attempts of obtaining the database connection 
	 */
	public void setConnectionRetryDelay(int retryDelay) {
		// Units are not fixed here; they depend on the caller that reads the value.
		connectionRetryDelay = retryDelay;
	}

	public final String getDriverExtensionManagerName() {
		return this.driverExtensionManagerName;
	}

	/**
	 * if <code>driverName</code> is null the DriverExtensionManager will not be used on this Datasource
	 * @param driverName
	 */
	public final void setDriverExtensionManagerName(String driverName) {
		this.driverExtensionManagerName = driverName;
	}
}
