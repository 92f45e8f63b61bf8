package com.caldazo.db.jdbc.connection;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Properties;

/**
 * <h3>Description</h3> This class contains the driver used by JDBC. The user
 * has to provide the name of the driver to the drivermanager in order to be
 * able to use it
 */
public class ConnectionDriver {

	/** The logger manager */
	protected CTLogger category = null;

	/**
	 * Constructor
	 */
	public ConnectionDriver() {
		category = LoggingManager.getLogger(getClass());
	}

	/**
	 * Constructor
	 * @param _driver the jdbc driver to use
	 */
	public ConnectionDriver(Driver _driver) {
		this();
		// Registering makes the driver visible to DriverManager.getConnection; the same driver may
		// be registered more than once.
		register(_driver);
	}

	/**
	 * Constructor
	 * @param _driverName the name of the jdbc driver to use
	 */
	public ConnectionDriver(String _driverName) {
		this();

		Driver driver = load(_driverName);
		register(driver);
	}

	/**
	 * This method reads the name of the driver accorded and loads it
	 * @param _driverName the driver to use
	 * @exception IllegalArgumentException if _driverName is null or empty
	 * @exception Error if an error occured
	 */
	public Driver load(String _driverName) {
		if ((_driverName == null) || (_driverName.length() == 0)) {
			throw new IllegalArgumentException();
		}

		if (category.isDebug1On()) {
			category.debug1("Loading jdbc driver : " + _driverName);
		}

		Driver d = null;
		try {
			// The class must have a public no-argument constructor and implement java.sql.Driver,
			// otherwise the failure surfaces as an Error.
			d = (Driver) Class.forName(_driverName).newInstance();
		} catch (Exception _exception) {
			// Only the message survives; the cause and stack trace of the load failure are
			// dropped.
			throw new Error(_exception.getMessage());
		}
		return d;
	}

	/**
	 * This method registers a driver in order to be used by connection
	 * @param _driver the driver to use
	 * @exception IllegalArgumentException if _driver is null
	 * @exception Error if an error occurred
	 */
	public void register(Driver _driver) {
		if (_driver == null) {
			throw new IllegalArgumentException();
		}

		try {
			DriverManager.registerDriver(_driver);
		} catch (Exception _exception) {
			throw new Error(_exception.getMessage());
		}
	}

	/**
	 * This method pass parameter to the driver in order to create a connection
	 * to the database.
	 * @param _url url needed by drivermanager to identify database
	 * @param _login the login to use
	 * @param _password the password associated with login
	 * @return Connection a connection
	 * @see ConnectionURL
	 * @exception ConnectionException exception
	 */
	public Connection getConnection(String _url, String _login,
			String _password) throws ConnectionException {

		try {
			Properties props = new Properties();
			if (_login != null) {
				props.put("user", _login);
			}
			if (_password != null) {
				props.put("password", _password);
			}
			// This extra property is passed to every driver; drivers that do not know it are
			// expected to ignore it.
			props.put("SetBigStringTryClob", "true");
			return DriverManager.getConnection(_url, props);
		} catch (Exception _exception) {
			category.error(11, _exception);
			throw new ConnectionException(_exception);
		}
	}
}
