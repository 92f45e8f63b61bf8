/*
 * Read-only details of a connection's protocol, user and service.
 */
package com.caldazo.connector.spi;

public interface ConnectionDescriptor {
    public String getProtocolName();

    public String getUserName();

    public String getServiceName();

    public String getServiceDescription();
}
