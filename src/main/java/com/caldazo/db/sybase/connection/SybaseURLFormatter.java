/*
 * Builds a connection URL of the form driverURL:protocol:host:port with an optional /databaseId
 * suffix.
 */
package com.caldazo.db.sybase.connection;

import com.caldazo.jdbc.connection.url.URLDataSource;
import com.caldazo.jdbc.connection.url.URLFormatter;

/**
 * Default URL Formatter specific to Sybase
 */
public class SybaseURLFormatter implements URLFormatter {

	/**
	 * For driverURL "d", protocol "tcp", host "h", port "5000" and id "db" this yields
	 * "d:tcp:h:5000/db"; a null or empty id drops the "/db" part.
	 */
	public String getConnectionURL(URLDataSource data) {
		
		if (data == null) {
			throw new IllegalArgumentException("The URL datasource is null");
		}
		
		StringBuffer buf = new StringBuffer();
		buf.append(data.getDriverURL());
		buf.append(":");
		buf.append(data.getNetworkProtocol());
		buf.append(":");
		buf.append(data.getHost());
		buf.append(":");
		buf.append(data.getPort());
		String sid = data.getDatabaseId();
		if ( sid != null && sid.length() > 0 ) {
		    buf.append("/");
		    buf.append(data.getDatabaseId());
		}
		return buf.toString().trim();
	}

}
