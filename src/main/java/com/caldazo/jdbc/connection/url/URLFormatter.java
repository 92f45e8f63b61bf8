/*
 * Turns the parts a URLDataSource exposes into one connection URL string.
 */
package com.caldazo.jdbc.connection.url;

public interface URLFormatter {

	public String getConnectionURL(URLDataSource ds);
	
}
