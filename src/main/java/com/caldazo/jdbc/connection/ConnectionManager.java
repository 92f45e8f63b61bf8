/*
 * Accepts ConnectionListener registrations and may refuse them with ConnectionException.
 */
package com.caldazo.jdbc.connection;

public interface ConnectionManager {
	public void registerConnectionListener(ConnectionListener listener) 
	    throws ConnectionException;
}
