package com.caldazo.db.jdbc.connection;

import com.caldazo.jdbc.connection.url.URLDataSource;
import com.caldazo.jdbc.connection.url.URLFormatter;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * <h3>Description</h3> This class contains all the data as the host,... needed
 * by the driver to identify uniquely the database. The identification can be
 * done by description of the url to connect to, used by JDBC to communicate
 * with servers
 */
public class ConnectionURL implements URLDataSource {

	/** The network protocol used to communicate with the database. */
	public static final String NETWORK_PROTOCOL = "tcp";

	/** The name identifying database in DBMS . */
	protected String databaseId = null;

	/** The Host adress of database. */
	protected String host = null;

	/** The port database is listening */
	protected String port = null;

	/** The DriverURL needed by driver to connect. */
	protected String driverURL = null;

	/** The network protocol used to communicate with the database. */
	protected String protocol = NETWORK_PROTOCOL;

	/** The URL formatter associated with this URL. */
	protected URLFormatter formatter = null;

	/**
	 * This field is initialized only when getConnectionURL() is invoked, this
	 * avoids the costly URL formatting when not used.
	 */
	protected String formatted = null;

	/** The logger manager */
	protected CTLogger category = null;

	/**
	 * Constructor
	 */
	public ConnectionURL() {
		category = LoggingManager.getLogger(getClass());
	}

	/**
	 * Constructor
	 * @param _formatter
	 *            the formatter to use to construct the url
	 */
	public ConnectionURL(URLFormatter _formatter) {
		this();
		// Throws IllegalArgumentException if _formatter is null, so this constructor always leaves
		// a formatter set.
		setURLFormatter(_formatter);
	}

	/**
	 * This method returns the host address of the database.
	 * @return String the Host address
	 * @see URLDataSource#getHost()
	 */
	public String getHost() {
		return host;
	}

	/**
	 * This method sets the host address of the database.
	 * @param _host the Host address
	 */
	public void setHost(String _host) {
		host = _host;
	}

	/**
	 * This method returns the port of the database.
	 * @return String the port
	 * @see URLDataSource#getPort()
	 */
	public String getPort() {
		return port;
	}

	/**
	 * This method sets the port of the database.
	 * @param _port the port
	 */
	public void setPort(String _port) {
		port = _port;
	}

	/**
	 * This method returns the sid database identifier.
	 * @return String the database identifier
	 * @see URLDataSource#getDatabaseId()
	 */
	public String getDatabaseId() {
		return databaseId;
	}

	/**
	 * This method sets the sid database identifier.
	 * @param _databaseId the database identifier
	 */
	public void setDatabaseId(String _databaseId) {
		databaseId = _databaseId;
	}

	/**
	 * This method returns the URL needed by driver to be able to connect to the
	 * database.
	 * @return driverURL the driver's URL
	 */
	public String getDriverURL() {
		return driverURL;
	}

	/**
	 * This method is the mutator of the driverURL field which contains the URL
	 * needed by driver to be able to connect to the database.
	 * @param _url the driverURL to set
	 */
	public void setDriverURL(String _url) {
		// Empty and null values are rejected; the field stays null until set, so formatters must
		// cope with an unset driver URL.
		if ((_url == null) || (_url.length() == 0)) {
			throw new IllegalArgumentException();
		}

		driverURL = _url;
	}

	/**
	 * This method returns the network protocol used to communicate with the
	 * database.
	 * @return the protocol
	 * @see URLDataSource#getNetworkProtocol()
	 */
	public String getNetworkProtocol() {
		return protocol;
	}

	/**
	 * This method is the mutator of the protocol field which contains the
	 * network protocol used to communicate with the database.
	 * @param _protocol
	 *            the network protocol to communicate with the database
	 */
	public void setNetworkProtocol(String _protocol) {
		if ((_protocol == null) || (_protocol.length() == 0)) {
			throw new IllegalArgumentException();
		}

		protocol = _protocol;
	}

	/**
	 * This method returns the URL formatter used to construct the driver URL.
	 * @return URLFormatter the formatter to use
	 * @see URLFormatter
	 */
	public URLFormatter getURLFormatter() {
		return formatter;
	}

	/**
	 * This method is used for setting the URL formatter used to construct the
	 * driver URL.
	 * @param _formatter
	 *            the formatter to use
	 * @exception IllegalArgumentException if _formatter is null
	 */
	public void setURLFormatter(URLFormatter _formatter) {
		if (_formatter == null) {
			throw new IllegalArgumentException();
		}

		formatter = _formatter;
	}

	/**
	 * This implementation of the setToReformat() simply sets the formatted
	 * field to null which forces the next call to getConnectionURL() to
	 * dynamically reformat the URL. This could useful if some data changes
	 * (URL's data source).
	 */
	public void setToReformat() {
		formatted = null;
	}

	/**
	 * This method returns the URL connection used to identify the database.
	 * @return String the URL string
	 */
	public String getConnectionURL() {
		// Cached value is returned even if host, port, database id or protocol changed since; call
		// setToReformat() after such changes.
		if (formatted != null) {
			return formatted;
		}

		// A formatter must be set first, otherwise this throws NullPointerException; the result is
		// trimmed, so surrounding whitespace from the formatter never reaches the driver.
		formatted = formatter.getConnectionURL(this).trim();
		return formatted;
	}
}
