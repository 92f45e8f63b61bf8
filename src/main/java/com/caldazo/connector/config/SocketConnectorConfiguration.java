package com.caldazo.connector.config;

import com.caldazo.lang.CTIllegalArgumentException;

/**
 * A socket version of the ConnectorConfiguration. Every attribute it holds
 * makes sense for a Connector delivering connection to remote socket servers.
 */
public class SocketConnectorConfiguration extends GenericSocketConfiguration implements ConnectorConfiguration {
	/**
	 * The configured description.
	 */
	protected String serviceDescription = null;

	/**
	 * The configured protocol name.
	 */
	protected String protocolName = null;

	/**
	 * The configured maximum number of connections.
	 */
	protected int maxConnections = 1;

	/**
	 * The configured maximum number of retries.
	 */
	protected int maxRetries = 3;

	/**
	 * The configured time period between retries.
	 */
	protected long retryPeriod = 10000;

	/**
	 * The configured timeout for the connection's readers.
	 */
	protected int timeout = 0;

	/**
	 * Reads the maxRetries member variable value.
	 * 
	 * @return This value.
	 */
	public int getMaxRetries() {
		// Defaults to 3 until changed.
		return this.maxRetries;
  } // end getMaxRetries

	/**
	 * Sets the new maxRetries member variable value. Negative values are
	 * ignored.
	 * 
	 * @param theMaxRetries The new value.
	 */
	public void setMaxRetries(int theMaxRetries) {
		// Negative values are ignored without an error, so the old value stays; 0 is accepted.
		if (theMaxRetries < 0)
			return;
		else
			this.maxRetries = theMaxRetries;
  } // end setMaxRetries

	/**
	 * Reads the retryPeriod value.
	 * 
	 * @return This value.
	 */
	public long getRetryPeriod() {
		// In the same unit as the default of 10000.
		return this.retryPeriod;
  } // end getRetryPeriod

	/**
	 * Sets a new value for retryPeriod. Negative values are ignored.
	 * 
	 * @param theRetryPeriod The new value for the period.
	 */
	public void setRetryPeriod(long theRetryPeriod) {
		// A negative period is ignored and the old value kept; 0 is accepted.
		if (theRetryPeriod < 0)
			return;
		else
			this.retryPeriod = theRetryPeriod;
  } // end setRetryPeriod

	/**
	 * Reads the protocol name.
	 * 
	 * @return The protocol name.
	 */
	public String getProtocolName() {
		// Returns null until setProtocolName has been called.
		return this.protocolName;
  } // end getProtocolName

	/**
	 * Sets the protocol name.
	 * 
	 * @param theProtocolName The new protocol name.
	 * @throws CTIllegalArgumentException If the new name is null.
	 */
    public void setProtocolName(String theProtocolName) throws CTIllegalArgumentException {
        // Null is rejected; an empty name is accepted.
        if (theProtocolName == null) throw new CTIllegalArgumentException("The protocol name is null");
        this.protocolName = theProtocolName;
  } // end setProtocolName

	/**
	 * Reads the description.
	 * 
	 * @return The description.
	 */
	public String getServiceDescription() {
		// Returns null until setServiceDescription has been called.
		return this.serviceDescription;
  } // end getServiceDescription

	/**
	 * Sets the description.
	 * 
	 * @param theServiceDescription The new description.
	 * @throws CTIllegalArgumentException If the new description is null.
	 */
    public void setServiceDescription(String theServiceDescription) throws CTIllegalArgumentException {
        // Null is rejected; an empty description is accepted.
        if (theServiceDescription == null) throw new CTIllegalArgumentException("The description is null");
        this.serviceDescription = theServiceDescription;
  } // end setServiceDescription

	/**
	 * Reads the maxConnections member variable.
	 * 
	 * @return The maxConnections value.
	 */
	public int getMaxConnections() {
		// Defaults to 1 and can never drop below 1.
		return this.maxConnections;
  } // end getMaxConnections

	/**
	 * Sets the new maxConnection member variable value.
	 * 
	 * @param theMaxConnections The new value for maxConnections. Must be > 0.
	 * @throws CTIllegalArgumentException If theMaxConnections < 1
	 */
	public void setMaxConnections(int theMaxConnections) throws CTIllegalArgumentException {
		// Unlike retries and period, a bad value here throws instead of being ignored; 0 and
		// negative values fail.
		if (theMaxConnections < 1)
			throw new CTIllegalArgumentException("The maximum is less than 1.");
		else
			this.maxConnections = theMaxConnections;
  } // end setMaxConnections

	/**
	 * Reads the timeout for the connection reader.
	 * 
	 * @return This value.
	 */
	public int getTimeout() {
		// Defaults to 0.
		return this.timeout;
  } // end getTimeout

	/**
	 * Sets a new value for the timeout.
	 * 
	 * @param theTime The timeout value.
	 * @throws CTIllegalArgumentException If the value is < 0.
	 */
	public void setTimeout(int theTime) throws CTIllegalArgumentException {
		// Zero is allowed; only negative values are rejected.
		if (theTime < 0) {
		// The bad value is put in the message, for example "Invalid time out value:-5".
		throw new CTIllegalArgumentException("Invalid time out value:" + theTime);
		} else
			this.timeout = theTime;
  } // end setTimeout
} // end SocketConnectorConfiguration
