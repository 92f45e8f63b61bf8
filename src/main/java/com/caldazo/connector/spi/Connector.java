package com.caldazo.connector.spi;

import com.caldazo.connector.ConnectionException;

/**
 * Connector interface
 */
public interface Connector {
    /**
     * Get a connection factory
     */
    public ConnectionFactory getConnectionFactory() throws ConnectionException;
}
