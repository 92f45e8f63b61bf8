/*
 * Hands out connections, with or without a request. initialise also takes a request, and it can
 * throw CTException, as the request-based lookup can.
 */
package com.caldazo.connector.spi;

import com.caldazo.connector.ConnectionException;
import com.caldazo.lang.CTException;

import java.io.Serializable;

public interface ConnectionFactory extends Serializable {
    public void initialise(ConnectionRequest request) throws CTException;

    /**
     * Get a connection
     */
    public Connection getConnection(ConnectionRequest request) throws CTException, ConnectionException;

    /**
     * Get a connection 
     */
    public Connection getConnection() throws ConnectionException;
}
