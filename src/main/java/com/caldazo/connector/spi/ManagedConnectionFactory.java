package com.caldazo.connector.spi;

import com.caldazo.connector.ConnectionException;
import com.caldazo.connector.config.ConnectorConfiguration;
import com.caldazo.lang.CTException;

import java.io.Serializable;

/**
 * Creates managed connections and connection factories from a connector configuration.
 */
public interface ManagedConnectionFactory extends Serializable {
	/**
	 * Sets the configuration before the factory is used.
	 */
	public void initialise(ConnectorConfiguration config) throws CTException;

	/**
     * Get a factory for the connection 
     */
    public ConnectionFactory getConnectionFactory() throws ConnectionException;

    /**
     * Get a factory for the connection 
     */
    public ConnectionFactory getConnectionFactory(ConnectionManager manager) throws CTException, ConnectionException;

    /**
     * Get a connection 
     */
    public ManagedConnection getManagedConnection(ConnectionRequest request) throws CTException, ConnectionException;
}
