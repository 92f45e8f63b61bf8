/*
 * Obtains a connection for a request through a given managed connection factory.
 */
package com.caldazo.connector.spi;

import com.caldazo.connector.ConnectionException;
import com.caldazo.lang.CTException;

import java.io.Serializable;

public interface ConnectionManager extends Serializable {
    public Connection getConnection(ManagedConnectionFactory factory, ConnectionRequest request) throws CTException, ConnectionException;
}
