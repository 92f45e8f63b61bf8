package com.caldazo.jdbc.connection;

import java.util.EventObject;

/**
 * Event whose source is the pooled connection concerned.
 * 
 */
public class ConnectionEvent extends EventObject {

	/**
	 * The pooled connection is the event source.
	 */
	public ConnectionEvent(GenericPoolConnection connection) {
    	super(connection);
    }
}
