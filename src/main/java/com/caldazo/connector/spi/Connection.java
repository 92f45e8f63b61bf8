/*
 * A client-side connection handle that exposes its descriptor and can be closed.
 */
package com.caldazo.connector.spi;

import com.caldazo.connector.ConnectionException;

import java.io.Serializable;

public interface Connection extends Serializable {
	/**
	 * Get connection descriptor
	 */
	public ConnectionDescriptor getDescriptor();

	/**
	 * Close connection
	 */
	public void close() throws ConnectionException;
}
