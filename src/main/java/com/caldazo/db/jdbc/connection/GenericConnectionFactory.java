package com.caldazo.db.jdbc.connection;

/**
 * <h3>Description</h3> This connection factory is used to create some
 * connection, it is initialized with the configuration needed for creation.
 */
public class GenericConnectionFactory implements ConnectionFactory {

	/** The configuration of the connection context */
	private ConnectionConfiguration configuration = null;

	/**
	 * Constructor
	 * @param _configuration the configuration to use for the creation of
	 *            connection
	 * @exception IllegalArgumentException if _configuration is null
	 */
	public GenericConnectionFactory(ConnectionConfiguration _configuration) {
		// Rejecting null here means failure surfaces at setup instead of on the first
		// getGenericConnection() call.
		if (_configuration == null) {
			throw new IllegalArgumentException();
		}

		configuration = _configuration;
	}

	/**
	 * This method returns a new Generic Connection from the configuration
	 * @return a new connection
	 * @exception ConnectionException exception
	 */
	public GenericConnection getGenericConnection() throws ConnectionException {
		// Each call opens a fresh JDBC connection from the same configuration; nothing is pooled
		// or reused here.
		return new GenericConnection(configuration);
	}

}
