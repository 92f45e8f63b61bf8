/*
 * Builds SFTP managed connections from a socket connector configuration and hands out generic
 * connection factories bound to this factory. The no-argument constructor sets up the logger and a
 * default GenericConnectionManager. The configuration constructor then validates and stores the
 * configuration through initialise. getManagedConnection passes the stored configuration to each
 * new SFTPManagedConnection, so initialise must run first or the connection receives null.
 */
package com.caldazo.net.sftp.connector;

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

public class SFTPManagedConnectionFactory 
	implements ManagedConnectionFactory {

    private static final long serialVersionUID = 6847847057064508563L;

    protected SocketConnectorConfiguration configuration = null;
	
	protected ConnectionManager manager = null;
	
	protected CTLogger category = null;
	
    /**
     * Constructor
     *
     */
    public SFTPManagedConnectionFactory ()
    {
    	super();
    	// The logger is created here because initialise and getConnectionFactory report their
    	// errors through it.
    	category = LoggingManager.getLogger(getClass());
    	manager = new GenericConnectionManager (); 
    }
	
    /**
     * Constructor with configuration
     * 
     * @param object
     * @throws CTException
     */
    public SFTPManagedConnectionFactory (ConnectorConfiguration object)
   		throws CTException {
    	
    	// Must come first so the logger and default manager exist before initialise can log a
    	// rejection.
    	this ();
    	initialise (object);
    }
    
    public void initialise (ConnectorConfiguration object)
    	throws CTException {
    	
    	// A null or non-socket configuration is rejected with logged codes 20 and 21, and any
    	// previously stored configuration stays as it was.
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
			return new GenericConnectionFactory (manager, this);
		}
		catch (CTIllegalArgumentException ex) {
			// Rewraps the argument error as a ConnectionException whose logged code 22 carries the
			// original message.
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
		// Binds the caller's manager instead of the default one, and lets a CTException pass
		// through unwrapped.
		return new GenericConnectionFactory (manager, this);
	}

	/* (non-Javadoc)
	 * @see com.caldazo.connector.spi.ManagedConnectionFactory#getManagedConnection(com.caldazo.connector.spi.ConnectionRequest)
	 */
	public ManagedConnection getManagedConnection (ConnectionRequest request)
		throws CTException, ConnectionException {
		// The request is ignored, and every call opens a fresh connection on the shared
		// configuration.
		return new SFTPManagedConnection (configuration);
	}

}
