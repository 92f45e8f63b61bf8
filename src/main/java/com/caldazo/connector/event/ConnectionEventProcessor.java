/*
 * Applies one kind of connection event to a given listener.
 */
package com.caldazo.connector.event;

public interface ConnectionEventProcessor {
	public void process(ConnectionListener listener, ConnectionEvent event);
}
