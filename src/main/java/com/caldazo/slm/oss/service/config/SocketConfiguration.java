/*
 * Reads the socket server port from the oss.socket.server.port OSS property once, at construction,
 * through ConfigurationUtil; the port cannot change afterwards, and configuration errors surface
 * from the constructor.
 */
package com.caldazo.slm.oss.service.config;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;

/**
 * Socket Configuration handler
 * 
 */
public class SocketConfiguration {

	private static final String SERVER_PORT = "oss.socket.server.port";
	private final int port;

	/**
	 * Default Constructor.
	 * 
	 * @throws ConfigurationException
	 *             
	 * @throws CTException 
	 */
	public SocketConfiguration() throws ConfigurationException, CTException {
		URLPropertiesConfiguration props = OssConfiguration.getOssConfiguration().getProperties();
		
		port = ConfigurationUtil.getInt(SERVER_PORT, props);
	}

	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}
}
