/*
 * Listener notified through release with a ConnectionEvent.
 */
package com.caldazo.jdbc.connection;

import java.util.EventListener;

public interface ConnectionListener extends EventListener {
	void release(ConnectionEvent event);
}
