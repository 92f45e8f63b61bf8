/*
 * Callbacks a listener receives when a managed connection closes or fails.
 */
package com.caldazo.connector.event;

import java.util.EventListener;

public interface ConnectionListener extends EventListener {
	public void connectionClosed(ConnectionEvent event);

	public void connectionError(ConnectionEvent event);
}
