/*
 * Supplies a Connector; the lookup may throw ConnectionException.
 */
package com.caldazo.connector.spi;

import com.caldazo.connector.ConnectionException;

public interface ConnectorFactory {
    /**
     * Get a connector
     */
    public Connector getConnector() throws ConnectionException;
}
