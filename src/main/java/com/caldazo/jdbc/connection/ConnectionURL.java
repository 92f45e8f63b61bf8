package com.caldazo.jdbc.connection;

import com.caldazo.jdbc.connection.url.URLDataSource;
import com.caldazo.jdbc.connection.url.URLFormatter;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public class ConnectionURL implements URLDataSource {
	
	/**
	 * the default network protocol.
	 */
	public static final String NETWORK_PROTOCOL = "tcp";
	
	/**
	 * Database driver identification data
	 */
	protected String databaseId = null;
	
	/**
	 * Database driver identification data
	 */
	protected String host = null;
	
	/**
	 * Database driver identification data
	 */
	protected String port = null;
	
    /**
     * Database driver identification data
     */
    protected String driverURL = null;
    /**
     * what protocol the driver is using. this property is NOT an identifier for the driver
     * 
     */
    protected String protocol = NETWORK_PROTOCOL;
	
	/**
	 * Database URL formatter
	 */
	protected URLFormatter formatter = null;
	
	/**
	 * Buffered formatted URL
	 */
	protected String formatted = null;

	/**
	 * Logging
	 */
	protected CTLogger category = null;

    /**
     * Constructor
     */
    public ConnectionURL() { initialise(); }
    
    /**
     * Constructor
     * @param formatter an URLFormatter.
     * @throws ConnectionException if the formatter if null
     */
    public ConnectionURL( URLFormatter formatter ) 
    throws ConnectionException { 
        initialise();
        setURLFormatter( formatter );
    }
    
    /**
     * Initialises the logger.
     */    
	protected void initialise() { category = LoggingManager.getLogger( this.getClass() ); }
	

	/**
	 * @return the host to be used to access the database
	 */
	public String getHost() {
		return this.host;
	}
	
	/**
	 * Java bean setter.
	 * @param host cant be null or empty.
	 * @throws ConnectionException if <code>host</code> is null or is empty.
	 */
	public void setHost(String host) throws ConnectionException {
		if (host != null && host.length() != 0) {
			this.host = host;
		}else{
			// Unlike the driver URL setter, these setters throw without logging.
			throw new ConnectionException("DB host name not defined.");
		}
	}
	
	/**
	 * @return the port to be used to access the database
	 */
	public String getPort() {
		return this.port;
	}
	
	/**
	 * Java bean setter.
	 * @param port cant be null or empty
	 * @throws ConnectionException if <code>port</code> is null or is empty
	 */
	public void setPort(String port) throws ConnectionException {
		if (port != null && port.length() != 0) {
			this.port = port;
		}else{
			throw new ConnectionException("DB port not defined.");
		}
	}
	
	/**
	 * @return the database id used to access the database
	 */
	public String getDatabaseId() {
		return this.databaseId;
	}
	
	/**
	 * Java bean setter.
	 * @param databaseId cannot be null or empty
	 * @throws ConnectionException if <code>databaseId</code> is null or is empty
	 */
	public void setDatabaseId(String databaseId) throws ConnectionException {
		if (databaseId != null && databaseId.length() != 0) {
			this.databaseId = databaseId;
		}else{
			throw new ConnectionException("DB identification not defined.");
		}
	}
	
    /**
     * Java bean getter
     */
    public String getDriverURL() {
        return this.driverURL;
    }
    
    /**
     * Setter.
     * @param url the driver url identification of the driver
     * @throws ConnectionException if <code>url</code> is null or is empty
     */
    public void setDriverURL(String url) throws ConnectionException {
    	if ( url == null ) {
            category.error(1);
			throw new ConnectionException( "The driver URL is null." );
		}
		if ( url.length() == 0 ) {
            category.error(2);
			throw new ConnectionException( "The driver URL is empty." );
		}
		this.driverURL = url;
    }
    
    /**
     * Java bean getter
     */
    public String getNetworkProtocol() {
        return this.protocol;
    }
    
    /**
     * Setter.
     * @param protocol the network protocol used by the driver
     * @throws ConnectionException if <code>protocol</code> is null or is empty
     */
    public void setNetworkProtocol(String protocol) throws ConnectionException {
    	if ( protocol == null ) {
			throw new ConnectionException( "The network protocol is null." );
		}
		if ( protocol.length() == 0 ) {
			throw new ConnectionException( "The network protocol is empty." );
		}
		this.protocol = protocol;
    }
	
	public URLFormatter getURLFormatter() {
		return this.formatter;
	}
	
	/**
	 * database connection url formatter
	 * @param formatter a url formatter capable of dealing with this driver
	 * @throws ConnectionException if the <code>formatter</code> is null
	 */
	public void setURLFormatter(URLFormatter formatter) throws ConnectionException {
		if ( formatter == null ) {
            category.error(3);
			throw new ConnectionException( "The connection URL formatter is null" );
		}
		this.formatter = formatter;
	}
	
	/**
	 * forces the driverurl to be reformatted 
	 */
	public void setToReformat() {
		// Must be called after changing host, port, database id or protocol on a URL that has
		// already been read.
		this.formatted = null;
	}

	/**
	 * Lazy method.
	 * @return the formatted database url
	 * @throws ConnectionException for any failed case.
	 */
	public String getConnectionURL() throws ConnectionException {
		// A failed format leaves the cache empty, so the next call tries again.
		if ( formatted != null ) {
			return formatted;
		}
		try {
			// Cached after the first success; changes to the fields afterwards do not take effect
			// until setToReformat is called.
			formatted = formatter.getConnectionURL( this ).trim();
			return formatted;
		}
		catch(Exception exception) {
            category.error(4, exception);
			throw new ConnectionException( exception );
		}
	}
}
