package com.caldazo.connector.config;

/**
 * The minimal configuration parameters for any connection. Intended to create
 * groups of configuration mirroring the logic the connector pursues: a
 * connector wants a factory to ask it for connections. These connections has a
 * descriptor and a couple of configuration parameters.
 * 
 * @see ManagedConnectionFactory
 */
public interface ConnectorConfiguration {
	/** 
	 * A measure of the maximum number of reconnections the ManagedConnectionFactory
	 * is going to attempt when trying to deliver a new Connection.
	 */
	public int getMaxRetries();

	/**
	 *  The time the ManagedConnectionFactory will wait between reconnection
	 * attempts when trying to deliver a new connection.
	 */
	public long getRetryPeriod();

	/**
	 * The maximum number of connections the instance of this class is willing
	 * to handle.
	 */
	public int getMaxConnections();

	/**
	 * The name of the protocol handled by the instance of this class.
	 */
	public String getProtocolName();

	/**
	 * The description of the service represented by the instance of this class.
	 */
	public String getServiceDescription();
} // end ConnectorConfiguration
