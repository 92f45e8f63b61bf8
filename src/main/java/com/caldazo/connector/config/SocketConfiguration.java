package com.caldazo.connector.config;

/**
 * The configuration of a remote socket server a ManagedConnectionFactory must
 * be able to provide if one wants to implement the corresponding protocol.
 */
public interface SocketConfiguration {
	/** The Internet address of the remote host. */
	public String getHost();

	/** The port of the socket on the remote host. */
	public int getPort();
} // end SocketConfiguration
