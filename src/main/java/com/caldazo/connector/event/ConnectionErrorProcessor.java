/*
 * Passes a connection event to the listener's connectionError callback.
 */
package com.caldazo.connector.event;

public class ConnectionErrorProcessor implements ConnectionEventProcessor {
	public void process(ConnectionListener listener, ConnectionEvent event) {
		listener.connectionError(event);
	}
}
