/*
 * The underlying managed connection. It registers event listeners, hands out connection handles
 * for requests and exposes its connector configuration. cleanup releases its resources, while
 * destroy releases all of them.
 */
package com.caldazo.connector.spi;

import com.caldazo.connector.ConnectionException;
import com.caldazo.connector.config.ConnectorConfiguration;
import com.caldazo.connector.event.ConnectionListener;
import com.caldazo.lang.CTException;

public interface ManagedConnection {
	public boolean addConnectionListener(ConnectionListener listener);

	public boolean removeConnectionListener(ConnectionListener listener);

	/**
	 * Get connection
	 */
	public Connection getConnection(ConnectionRequest request) throws CTException, ConnectionException;

	/**
	 * Clean up connection and release resources
	 */
	public void cleanup() throws ConnectionException;

	/**
	 * Destroy connection and release all resources
	 */
	public void destroy() throws ConnectionException;

	public ConnectorConfiguration getConfiguration();
}
