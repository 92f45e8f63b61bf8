package com.caldazo.db.jdbc.connection;

import com.caldazo.db.jdbc.relation.Schema;
import com.caldazo.jdbc.connection.MonitoredConnectionManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.Connection;

/**
 * <h3>Description</h3> This class informs the user of the configuration made to
 * be able to connect to Database. It contains all the data the user will use to
 * be able to make processing of database.
 */
public class ConnectionConfigurationImpl implements ConnectionConfiguration {

	/** The connection driver used with connection */
	protected ConnectionDriver driver = null;

	/** The user login used to perform connection */
	protected String user = null;

	/** The password associated with user */
	private String password = null;

	/** The URL associated with connection configuration */
	protected ConnectionURL url = null;

	/** The logger manager */
	protected CTLogger category = null;

	/** The number time of connection retry */
	private int nbConnectionRetries = 2;

	/** The delay between each connection */
	private int connectionRetryDelay = 50;

	/** The driver extension manager name */
	private String driverExtensionManagerName = null;

	/** The relational schema associated with this connection configuration. */
	private Schema schema = null;

	/**
	 * Constructor
	 */
	public ConnectionConfigurationImpl() {
		// The driver and URL start as empty defaults so getters never return null; the schema has
		// no default and must be set before a GenericConnection is built from this configuration.
		category = LoggingManager.getLogger(getClass());
		driver = new ConnectionDriver();
		url = new ConnectionURL();
	}

	/**
	 * This method returns the login used to perform connection to the
	 * database.
	 * @return String the user login
	 */
	public String getUser() {
		return user;
	}

	/**
	 * This method permits to specify the login used to perform connection to
	 * the database.
	 * @param _user The login
	 */
	public void setUser(String _user) {
		user = _user;
	}

	/**
	 * This method permits to specify the password used to perform connection to
	 * the database.
	 * @param _password The password
	 */
	public void setPassword(String _password) {
		password = _password;
	}

	/**
	 * This method gives all the data to the Driver to create a Connection to
	 * the database.
	 * @return Connection the connection
	 * @exception ConnectionException exception
	 */
	public Connection getConnection() throws ConnectionException {
		// The URL string is formatted once and cached by ConnectionURL, so later changes to host
		// or port need setToReformat() before they show here.
		String connection = url.getConnectionURL();
		// User and password may be null; they are passed to the driver as they stand.
		Connection c = driver.getConnection(connection, user, password);
		// The raw JDBC connection is handed to the monitored connection manager, so callers get
		// whatever it returns in place of the driver's connection.
		return MonitoredConnectionManager.instance().getConnection(c);
	}

	/**
	 * This method returns the URL associated with connection configuration.
	 * @return ConnectionURL the URL
	 */
	public ConnectionURL getConnectionURL() {
		return url;
	}

	/**
	 * This method is used to set the URL to use for connection
	 * @param _url the url to use
	 * @exception IllegalArgumentException if _url is null
	 */
	public void setConnectionURL(ConnectionURL _url) {
		if (_url == null) {
			throw new IllegalArgumentException();
		}

		url = _url;
	}

	/**
	 * This method returns the driver used with connection
	 * @return ConnectionDriver the driver
	 */
	public ConnectionDriver getConnectionDriver() {
		return driver;
	}

	/**
	 * This method is used to set the driver to use for connection
	 * @param _driver the driver to use
	 * @exception IllegalArgumentException if _driver is null
	 */
	public void setConnectionDriver(ConnectionDriver _driver) {
		if (_driver == null) {
			throw new IllegalArgumentException();
		}

		driver = _driver;
	}

	/**
	 * This method returns the number of time the reconnection will be done.
	 * @return int the number of try
	 */
	public int getConnectionRetries() {
		// Defaults to 2 attempts; GenericConnection copies this value once at construction, so
		// later changes only affect connections created afterwards.
		return nbConnectionRetries;
	}

	/**
	 * This method is used to set the number of time the reconnection will be
	 * done
	 * @param _nbConnectionRetries the number of connection
	 */
	public void setConnectionRetries(int _nbConnectionRetries) {
		// No range check: zero or a negative value means reconnect() makes no attempt and reports
		// failure at once.
		nbConnectionRetries = _nbConnectionRetries;
	}

	/**
	 * This method returns the delay between two reconnection trial.
	 * @return int the delay between each connection
	 */
	public int getConnectionRetryDelay() {
		// Defaults to 50; it is passed to Thread.sleep, so it is read as milliseconds.
		return connectionRetryDelay;
	}

	/**
	 * This method is used to set the delay between two reconnection trial
	 * @param _connectionRetryDelay the delay between each connection
	 */
	public void setConnectionRetryDelay(int _connectionRetryDelay) {
		// A negative delay is not rejected here and would make Thread.sleep throw
		// IllegalArgumentException during reconnection.
		connectionRetryDelay = _connectionRetryDelay;
	}

	/**
	 * This method provides the name of the driver extension manager.
	 * @return String the name of the expected driver extension manager
	 */
	public final String getDriverExtensionManagerName() {
		return driverExtensionManagerName;
	}

	/**
	 * This method is used for setting the name of the driver extension manager.
	 * @param _driverExtensionManagerName the name of the expected driver
	 *            extension manager
	 */
	public final void setDriverExtensionManagerName(
			String _driverExtensionManagerName) {
		// Null is accepted and makes GenericConnection fall back to the default driver extension
		// manager.
		driverExtensionManagerName = _driverExtensionManagerName;
	}

	/**
	 * This method returns the database schema associated with connection
	 * configuration.
	 * @return Schema the database schema associated with connection
	 *         configuration.
	 */
	public Schema getSchema() {
		return schema;
	}

	/**
	 * This method set the database schema associated with connection
	 * configuration.
	 * @param schema the database schema associated with connection
	 */
	public void setSchema(Schema schema) {
		// Null is rejected because GenericConnection reads the type schema from it without a null
		// check.
		if (schema == null) {
			throw new IllegalArgumentException(
					"The relational schema is null");
		}
		this.schema = schema;
	}
}
