package com.caldazo.sen.spi;

import com.caldazo.sen.SENException;

/**
 * Support a connection. Creates the client-server connection for the SEN
 * source.
 * 
 */
public interface SENConnection {

	/**
	 * Keys of the parameters that the connection is configured with.
	 */
	public static final String CNX_PARAMETER1 = "param1";
	/**
	 * Keys for the connection parameters. The values are the literal key strings.
	 */
	public static final String CNX_PARAMETER2 = "param2";
	public static final String CNX_PARAMETER3 = "param3";

	/**
	 * Allocate any resources then start the gathering of SENs.
	 * 
	 * @throws com.caldazo.sen.SENException
	 *             If there is a resource allocation problem
	 */
	void startup() throws SENException;

	/**
	 * Release resources and stop gathering SENs
	 */
	void shutdown();

	/**
	 * Inform the connection that another listener is interested in events.
	 * 
	 * @param listener
	 *            The listener to subscribe
	 */
	void subscribe(SENListener listener);

	/**
	 * Inform the connection that a listener is no longer interested in
	 * receiving events.
	 * 
	 * @param listener
	 *            The listener to unsubscribe.
	 */
	void unsubscribe(SENListener listener);

}
