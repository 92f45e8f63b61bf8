/*
 * Builds FTP managed connections from a socket connector configuration and hands out connection
 * factories that pair a connection manager with this factory. The no-argument constructor sets up
 * the logger and a default GenericConnectionManager. initialise then checks and stores the
 * configuration, which getManagedConnection passes on to every FTPManagedConnection it creates.
 */
package com.caldazo.net.ftp.connector;

import com.caldazo.connector.ConnectionException;
import com.caldazo.connector.GenericConnectionFactory;
import com.caldazo.connector.GenericConnectionManager;
import com.caldazo.connector.config.ConnectorConfiguration;
import com.caldazo.connector.config.SocketConnectorConfiguration;
import com.caldazo.connector.spi.ConnectionFactory;
import com.caldazo.connector.spi.ConnectionManager;
import com.caldazo.connector.spi.ConnectionRequest;
import com.caldazo.connector.spi.ManagedConnection;
import com.caldazo.connector.spi.ManagedConnectionFactory;
import com.caldazo.lang.CTException;
import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * Creates FTP managed connections from a socket connector configuration; getManagedConnection
 * needs initialise to have run first.
 */
public class FTPManagedConnectionFactory 
	implements ManagedConnectionFactory {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null until initialise succeeds; a failed initialise leaves the previous value in
     * place.
     */
    protected SocketConnectorConfiguration configuration = null;
	
	/**
	 * Only the no-argument getConnectionFactory uses this default manager; the other overload
	 * takes its own.
	 */
	protected ConnectionManager manager = null;
	
	protected CTLogger category = null;
	
    /**
     * Constructor
     */
    public FTPManagedConnectionFactory ()
    {
    	super();
    	// The logger is set here because initialise and getConnectionFactory build their error
    	// messages through it.
    	category = LoggingManager.getLogger(getClass());
    	manager = new GenericConnectionManager (); 
    }
	
    /**
     * Constructor with configuration
     * 
     * @param object
     * @throws CTException
     */
    public FTPManagedConnectionFactory (ConnectorConfiguration object)
   		throws CTException {
    	
    	// this() has to run first so that category exists before initialise can throw through
    	// category.error.
    	this ();
    	initialise (object);
    }
    
    public void initialise (ConnectorConfiguration object)
    	throws CTException {
    	
    	// A null configuration is rejected with message 20, and any other non-socket configuration
    	// with message 21.
    	if (object == null)
    		throw new CTIllegalArgumentException 
    			(category.error
    				(20));
    	
    	if (!(object instanceof SocketConnectorConfiguration))
    		throw new CTIllegalArgumentException
    			(category.error
    				(21));
	
    	configuration = (SocketConnectorConfiguration) object;
    }
	
	/* (non-Javadoc)
	 * @see com.caldazo.connector.spi.ManagedConnectionFactory#getConnectionFactory()
	 */
	public ConnectionFactory getConnectionFactory ()
		throws ConnectionException {
		
		try {
			// A CTIllegalArgumentException from the generic factory is rethrown as a
			// ConnectionException with message 22, carrying the original message as its parameter.
			return new GenericConnectionFactory (manager, this);
		}
		catch (CTIllegalArgumentException ex) {
			throw new ConnectionException
				(category.error
					(22,
						new Object []
						{ex.getMessage()}));
		}
	}

	/* (non-Javadoc)
	 * @see com.caldazo.connector.spi.ManagedConnectionFactory#getConnectionFactory(com.caldazo.connector.spi.ConnectionManager)
	 */
	public ConnectionFactory getConnectionFactory (ConnectionManager manager)
		throws CTException, ConnectionException {
		// The parameter hides the field, so the given manager is used; a CTException from the
		// generic factory passes through unwrapped.
		return new GenericConnectionFactory (manager, this);
	}

	/* (non-Javadoc)
	 * @see com.caldazo.connector.spi.ManagedConnectionFactory#getManagedConnection(com.caldazo.connector.spi.ConnectionRequest)
	 */
	public ManagedConnection getManagedConnection (ConnectionRequest request)
		throws CTException, ConnectionException {
		// Each request gets its own FTP session, connected here and logged in by getConnection.
		return new FTPManagedConnection (configuration);
	}

}
