/*
 * Passes a connection event to the listener's connectionClosed callback.
 */
package com.caldazo.connector.event;

public class ConnectionClosedProcessor implements ConnectionEventProcessor {
	public void process(ConnectionListener listener, ConnectionEvent event) {
		listener.connectionClosed(event);
	}
}
