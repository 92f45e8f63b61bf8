package com.caldazo.connector.config;

import com.caldazo.lang.CTIllegalArgumentException;

/**
 * A minimal implementation of a SocketConfiguration interface.
 */
public class GenericSocketConfiguration implements SocketConfiguration {
	/**
	 * The configured host for this socket.
	 */
	protected String host = null;

	/**
	 * The configured port for this socket.
	 */
	protected int port = -1;

	/**
	 * Reads the host member variable value.
	 * 
	 * @return This value as a string.
	 */
	public String getHost() {
		// Returns null until setHost has been called.
		return this.host;
  } // end getHost
  
	/**
	 * Sets the new value for the host member variable.
	 * 
	 * @param theHost The new host for setting the member variable. It must not
	 *            be a null reference.
	 * @throws CTIllegalArgumentException If the theHost argument is null.
	 */
    public void setHost(String theHost) throws CTIllegalArgumentException {
        // Null is rejected, but the host text is not checked as an address.
        if (theHost == null) throw new CTIllegalArgumentException("The host address is null");
        this.host = theHost;
  } // end setHost

	/**
	 * Reads the port member variable value.
	 * 
	 * @return This value.
	 */
	public int getPort() {
		// Returns -1 until setPort has been called.
		return this.port;
  } // end getPort

	/**
	 * Sets the new value for the port member variable. The value is not
	 * checked.
	 * 
	 * @param thePort The new port value.
	 * @throws CTIllegalArgumentException Declared, but not thrown here.
	 */
	public void setPort(int thePort) throws CTIllegalArgumentException {
		// Any int is stored, including negative numbers and values above 65535.
		this.port = thePort;
  } // end setPort
} // end GenericSocketConfiguration
