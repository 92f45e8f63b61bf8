/*
 * Exposes the host, port, database id, driver URL and protocol that a URLFormatter reads.
 */
package com.caldazo.jdbc.connection.url;

public interface URLDataSource {

	public String getHost();
	
	public String getPort();
	
	public String getDatabaseId();
	
	public String getDriverURL();
	
	public String getNetworkProtocol();
}
