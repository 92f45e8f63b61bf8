/*
 * Keeps a list of connection listeners and delivers closed and error events to them. Adding and
 * removing lock the list, and the notify methods also lock this object, so only one notification
 * runs at a time. Each notify method wraps its arguments in a ConnectionEvent and passes it to
 * process, together with the processor that picks the matching callback.
 */
package com.caldazo.connector.event;

import com.caldazo.connector.spi.ManagedConnection;

import java.util.ArrayList;

public class ConnectionListeners {
	protected ConnectionEventProcessor closedProcessor = null;

	protected ConnectionEventProcessor errorProcessor = null;

	protected ArrayList listeners = null;

	public ConnectionListeners() {
		listeners = new ArrayList();
		closedProcessor = new ConnectionClosedProcessor();
		errorProcessor = new ConnectionErrorProcessor();
	}

	public void clear() {
		synchronized (listeners) {
			listeners.clear();
		}
	}

	/**
	 * A null listener is refused with false. Duplicates are kept, so a listener added twice hears
	 * each event twice.
	 */
	public boolean addConnectionListener(ConnectionListener listener) {
		if (listener == null) return false;
		boolean rval;
		synchronized (listeners) {
			rval = listeners.add(listener);
		}
		return rval;
	}

	public boolean removeConnectionListener(ConnectionListener listener) {
		if (listener == null) return false;
		boolean rval;
		synchronized (listeners) {
			rval = listeners.remove(listener);
		}
		return rval;
	}

	public synchronized void notifyConnectionClosed(ManagedConnection source) {
		ConnectionEvent event = new ConnectionEvent(source);
		process(closedProcessor, event);
	}

	public synchronized void notifyConnectionError(ManagedConnection source, Exception exception) {
		ConnectionEvent event = new ConnectionEvent(source, exception);
		process(errorProcessor, event);
	}

	private void process(ConnectionEventProcessor processor, ConnectionEvent event) {
		ArrayList list = null;
		synchronized (listeners) {
			if (listeners.size() == 0) return;
			// Clone to prevent concurrent modification exception when callback
			// adds or removes a listener
			list = (ArrayList)listeners.clone();
		}
		// Callbacks run on the copy, outside the list lock, in the order the listeners were added.
		// Changes they make to the list take effect from the next event. An exception from one
		// listener skips the rest.
		ConnectionListener listener = null;
		int size = list.size();
		for (int i=0; i < size; i++) {
			listener = (ConnectionListener)list.get(i);
			processor.process(listener, event);
		}
	}
}
