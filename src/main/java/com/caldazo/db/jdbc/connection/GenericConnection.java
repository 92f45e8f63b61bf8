package com.caldazo.db.jdbc.connection;

import com.caldazo.db.jdbc.extension.DriverExtensionManager;
import com.caldazo.db.jdbc.extension.DriverExtensionManagerFactory;
import com.caldazo.db.jdbc.pool.ConnectionPool;
import com.caldazo.db.jdbc.procedure.ProcedureParameter;
import com.caldazo.db.jdbc.procedure.StoredProcedure;
import com.caldazo.db.jdbc.procedure.StoredProcedureTemplate;
import com.caldazo.db.jdbc.relation.Schema;
import com.caldazo.db.jdbc.type.TypeArrayFactory;
import com.caldazo.db.jdbc.type.TypeDescriptor;
import com.caldazo.db.jdbc.type.TypeSchema;
import com.caldazo.jdbc.connection.MonitoredConnection;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <h3>Description</h3> The generic connection is the interface between the user
 * module and the connection to the database. It is the JDBC connection
 * encapsulated by this object. To create this connection the user has to
 * specify the ConnectionConfiguration with which the connection will be
 * operated.
 */
public class GenericConnection {

	/** The connection data. */
	protected ConnectionConfiguration data = null;

	/** The underlying JDBC connection */
	protected Connection connection = null;

	/** Number of time to reattempt connecting to the DB. */
	protected int reconnectAttempts = 0;

	/** Delay between attempts to reopen a JDBC connection. */
	protected int reconnectDelay = 0;

	/**
	 * The instance of the driver extension manager to which delegate the JDBC
	 * work
	 */
	protected DriverExtensionManager driverExtensionManager = null;

	/** The logger manager */
	protected CTLogger category = null;

	/** The connection pool the connection belongs to, null if detached */
	protected ConnectionPool connectionPool = null;

	/** This field keeps reference to stored procedures */
	protected HashMap storedProcedures = null;

	/** The type array factory */
	protected TypeArrayFactory typeArrayFactory = null;

	/** The type schema */
	protected TypeSchema typeSchema = null;

	/**
	 * Constructor
	 * @param _data the configuration need by connection
	 * @exception IllegalArgumentException if _data is null
	 * @exception ConnectionException exception
	 */
	public GenericConnection(ConnectionConfiguration _data)
			throws ConnectionException {
		// The logger is created before the null check because getDriverExtensionManager() and
		// connect() below both log through it.
		category = LoggingManager.getLogger(getClass());
		if (_data == null) {
			throw new IllegalArgumentException();
		}

		data = _data;
		Schema schema = data.getSchema();
		// The configuration must already carry a schema with a type schema; either being null
		// fails here with NullPointerException.
		typeSchema = schema.getTypeSchema();
		typeArrayFactory = typeSchema.getTypeArrayFactory();

		// Must exist before connect(), because connect() calls close(), which walks this map.
		storedProcedures = new HashMap();

		driverExtensionManager = null;
		// Resolves and caches the extension manager once, falling back to the default when the
		// configured name is unknown.
		getDriverExtensionManager();

		// Retry settings are copied now; later changes to the configuration do not affect this
		// connection.
		reconnectAttempts = data.getConnectionRetries();
		reconnectDelay = data.getConnectionRetryDelay();

		// A false result means a non-SQL failure, or every reconnect attempt failed; either way
		// the object is unusable, so construction fails.
		boolean success = connect();
		if (!success) {
			throw new ConnectionException();
		}
	}

	/**
	 * This method sets the connection.
	 * @param _connection the connection to set
	 * @exception IllegalArgumentException if _connection is null
	 */
	public synchronized void setConnection(Connection _connection) {
		if (_connection == null) {
			throw new IllegalArgumentException();
		}

		connection = _connection;
	}

	/**
	 * This method returns the connection.
	 * @return the connection
	 */
	public Connection getConnection() {
		return connection;
	}

	/**
	 * This method returns the instance of the JDBC driver extension manager.
	 * The driver extension managers are registered using the
	 * DriverExtensionManagerFactory, this must be done prior using this method
	 * as it uses the GenericConnection's ConnectionConfiguration to actually
	 * retrieve the driver extension manager's instance. If none are found, the
	 * default JDBC driver extension manager is used as a fallback mechanism.
	 * @return DriverExtensionManager the instance of the driver extension
	 *         manager
	 * @see DriverExtensionManagerFactory
	 */
	public DriverExtensionManager getDriverExtensionManager() {
		if (driverExtensionManager == null && data != null) {
			String managerClassName = data.getDriverExtensionManagerName();
			driverExtensionManager = DriverExtensionManagerFactory
					.getDriverExtensionManager(managerClassName);
			// An unknown or null manager name falls back to the default manager.
			if (driverExtensionManager == null) {
				driverExtensionManager = DriverExtensionManagerFactory
						.getDefaultDriverExtensionManager();
			}
			if (category.isDebug1On()) {
				String connectionURL = "";
				// The URL is only for the log message, so a formatting failure must not stop
				// manager resolution.
				try {
					connectionURL = data.getConnectionURL().getConnectionURL();
				} catch (Exception _exception) {
					// ignore
				}
				// This null check, and the Error, only run when debug logging is on; otherwise a
				// null manager is returned silently.
				if (driverExtensionManager == null) {
					throw new Error(
							"Unable to create JDBC driver extension manager for "
									+ connectionURL);
				} else {
					category.debug1(connectionURL
							+ " database connection using the extensions supplied by "
							+ driverExtensionManager.getClass().getName()
							+ ", requested driver is "
							+ (managerClassName == null ? "default "
									+ "DriverDefaultExtensionManager"
									: managerClassName));
				}
			}
		}
		return driverExtensionManager;
	}

	/**
	 * This method returns the login used to perform the connection.
	 * @return String the login used to perform the connection
	 */
	protected final String getUser() {
		return data.getUser();
	}

	/**
	 * This method defines the connect() operation which gives the whole data to
	 * the Driver to create a Connection to the Database. It's really to create
	 * a connection.
	 * @return true if connection has been successfully created, false
	 *         otherwise.
	 * @exception ConnectionException exception
	 */
	public boolean connect() throws ConnectionException {
		boolean success = true;
		try {
			// Closing first releases any previous JDBC connection, stored procedures and type
			// arrays, so connect() can be called again on a live object.
			close();
			Connection connection = data.getConnection();
			// Transactions are managed explicitly through commit() and rollback(), so auto-commit
			// is always switched off on new connections.
			connection.setAutoCommit(false);
			Schema schema = data.getSchema();
			TypeSchema types = schema.getTypeSchema();
			setTypeMap(types.getTypeMapping(), connection);
			setConnection(connection);
		} catch (SQLException _exception) {
			// An SQL failure on the first try hands over to the retry loop; its result becomes the
			// result of connect().
			return reconnect();
		} catch (Exception _exception) {
			// Non-SQL failures are not retried and are reported as a false result rather than an
			// exception.
			success = false;
			category.error(19, _exception);
		}
		return success;
	}

	/**
	 * This methods attempts to to reopen a JDBC connection after it has died or
	 * become dubious.
	 * @return true if connection has been successfully recreated, false
	 *         otherwise.
	 * @exception ConnectionException exception
	 */
	public boolean reconnect() throws ConnectionException {
		boolean success = false;
		Exception exceptionToReport = null;
		Connection connection = null;

		String cnxURL = null;
		if (data != null && data.getConnectionURL() != null) {
			cnxURL = data.getConnectionURL().getConnectionURL();
		}

		// The counter is advanced inside the body; with reconnectAttempts 2 and delay 50 a
		// persistent SQL failure gives two tries and two 50 ms sleeps, about 100 ms in all.
		for (int elapsedAttempts = 0; elapsedAttempts < reconnectAttempts
				&& !success;
			/* success set internally in try-catch */) {
			try {
				elapsedAttempts++;
				if (category.isDebug1On()) {
					category.debug1("Closing dubious JDBC connection to "
							+ cnxURL);
				}
				try {
					// The previous connection may already be dead, so close failures are ignored.
					close();
				} catch (Exception _exception) {
					// unimportant at this time
				}
				if (category.isDebug1On()) {
					category.debug1("Trying to re-open JDBC connection to "
							+ cnxURL + ", attempt=" + elapsedAttempts);
				}
				connection = data.getConnection();
				connection.setAutoCommit(false);
				Schema schema = data.getSchema();
				TypeSchema types = schema.getTypeSchema();
				setTypeMap(types.getTypeMapping(), connection);
				setConnection(connection);
				success = true;
				if (category.isDebug1On()) {
					category.debug1("JDBC connection to " + cnxURL
							+ " has been re-opened, attempt="
							+ elapsedAttempts);
				}
			} catch (SQLException _exception) {
				// save last exception to report it
				exceptionToReport = _exception;
				try {
					category
							.debug1("JDBC connection re-establishment: sleeping "
									+ reconnectDelay + " msec...");
					// The sleep also follows the last failed attempt, adding one delay before
					// returning false.
					Thread.sleep(reconnectDelay);
				} catch (InterruptedException _exception2) {
					// ignore
				}
			} catch (Exception _exception) {
				// Non-SQL failures, such as a missing schema, are not expected to heal, so the
				// counter is pushed to the limit to end the loop.
				exceptionToReport = _exception;
				// we step out of the loop for the signal might not be
				// recoverable
				elapsedAttempts = reconnectAttempts;
			}
		}

		if (!success) {
			// Only the last exception is reported; it is null when reconnectAttempts is zero or
			// less.
			category.error(19, exceptionToReport);
		}

		return success;
	}

	/**
	 * This method performs the close() persistence operation performed by the
	 * connection object. It closes the stored procedures, releases the type
	 * array factory and closes the JDBC connection.
	 */
	public void close() {
		// Stored procedures hold statements on the current connection, so they are closed before
		// the connection itself.
		closeStoredProcedures();
		if (typeArrayFactory != null) {
			typeArrayFactory.release();
		}
		// The field keeps pointing at the closed connection; isClosed() reports it as closed
		// through the driver.
		close(connection);
	}

	/**
	 * This method checks if the connection is closed
	 * @return true is the connection is closed
	 */
	public boolean isClosed() {
		if (connection == null) {
			return true;
		}

		try {
			return connection.isClosed();
		} catch (SQLException _exception) {
			// A failing status check is treated as closed, so callers rebuild state rather than
			// reuse a broken connection.
			return true;
		}
	}

	/**
	 * This method defines whether to set the enclosed jdbc connection as
	 * READ-ONLY.
	 * @param _isReadOnly
	 *            true the connection is READ-ONLY.
	 */
	public void setReadOnly(boolean _isReadOnly) {
		try {
			connection.setReadOnly(_isReadOnly);
		} catch (Exception _exception) {
			// Failing to turn read-only on is silently tolerated, since the connection still
			// works; only failing to turn it off is logged.
			if (_isReadOnly) {
				return;
			}

			category.error(17, _exception);
		}
	}

	/**
	 * This method identifies whether the connection works in autocommit or not.
	 * @param _autocommit true to set the jdbc connection as autocommit false to
	 *            do the opposite
	 */
	public void setAutoCommit(boolean _autocommit) {
		try {
			// Failures are ignored, so callers cannot tell whether auto-commit really changed.
			connection.setAutoCommit(_autocommit);
		} catch (SQLException _exception) {
			// ignore
		}
	}

	/**
	 * This method closes the connection if any
	 * @param _connection The connection to close
	 */
	protected void close(Connection _connection) {
		if (_connection == null) {
			return;
		}

		try {
			_connection.close();
		} catch (SQLException _exception) {
			// DO NOT LOG - we are used just to clean up
		}
	}

	/**
	 * This method closes the statement if any
	 * @param _statement
	 *            The statement to close
	 */
	protected void close(Statement _statement) {
		if (_statement == null) {
			return;
		}

		try {
			_statement.close();
		} catch (SQLException _exception) {
			category.error(28, _exception);
		}
	}

	/**
	 * This method is used to commit the all the change made within the
	 * transaction
	 * @exception ConnectionException exception
	 */
	public void commit() throws ConnectionException {
		try {
			connection.commit();
		} catch (SQLException _exception) {

			String cnxURL = null;
			if (data != null && data.getConnectionURL() != null) {
				cnxURL = data.getConnectionURL().getConnectionURL();
			}
			Object params[] = new Object[] {cnxURL, "commit",
					_exception.getMessage()};
			// Commit failures are logged as errors with URL, operation and message; no
			// reconnection is tried because uncommitted work would be lost anyway.
			category.error(274, params, _exception);

			throw new ConnectionException(_exception);
		}
	}

	/**
	 * This method is used to delete the change made to database since the
	 * beginning of transaction. Note that when the flag autocommit is set to
	 * true this method won't work
	 * @exception ConnectionException exception
	 */
	public void rollback() throws ConnectionException {
		try {
			connection.rollback();
		} catch (SQLException _exception) {

			String cnxURL = null;
			if (data != null && data.getConnectionURL() != null) {
				cnxURL = data.getConnectionURL().getConnectionURL();
			}
			Object params[] = new Object[] {cnxURL, "rollback",
					_exception.getMessage()};
			// Same parameters as commit, but logged as a warning.
			category.warn(274, params, _exception);

			throw new ConnectionException(_exception);
		}
	}

	/**
	 * This method takes the metadata from the connection. In order to be able
	 * to work with database.
	 * @return the metadata from the connection
	 * @exception SQLException exception
	 */
	public DatabaseMetaData getDatabaseMetaData() throws SQLException {
		try {
			return connection.getMetaData();
		} catch (SQLException _exception) {
			// JDBC link might have died !
			try {

				String cnxURL = null;
				if (data != null && data.getConnectionURL() != null) {
					cnxURL = data.getConnectionURL().getConnectionURL();
				}
				Object params[] = new Object[] {cnxURL, "metadata extraction",
						_exception.getMessage()};
				category.warn(274, params);

				// One reconnection is tried on the theory that the link died; on success the call
				// is retried once on the new connection.
				if (reconnect()) {
					return connection.getMetaData();
				}
			} catch (Exception _tmp) {
				// Ignore this exception
			}

			category.error(26, _exception);
			// The original exception is rethrown, not the one from the retry.
			throw _exception;
		}
	}

	/**
	 * This method returns a JDBC statement for the connection.
	 * @param _resultSetType
	 *            the expected ResultSet result Set type
	 * @param _resultSetConcurrency
	 *            the expected ResultSet concurrency
	 * @return a valid statement
	 * @exception ConnectionException exception
	 */
	public Statement getStatement(int _resultSetType, int _resultSetConcurrency)
			throws ConnectionException {
		try {
			return connection.createStatement(_resultSetType,
					_resultSetConcurrency);
		} catch (SQLException _exception) {
			// JDBC link might have died !
			try {

				String cnxURL = null;
				if (data != null && data.getConnectionURL() != null) {
					cnxURL = data.getConnectionURL().getConnectionURL();
				}
				Object params[] = new Object[] {cnxURL, "Statement creation",
						_exception.getMessage()};
				category.warn(274, params);

				// May be JDBC connection has died so reattempt to reconnect
				if (reconnect()) {
					return connection.createStatement(_resultSetType,
							_resultSetConcurrency);
				}
			} catch (Exception _tmp) {
				// Ignore this exception
			}

			category.error(20, _exception);
			throw new ConnectionException(_exception);
		} catch (Exception _exception) {
			category.error(20, _exception);
			throw new ConnectionException(_exception);
		}
	}

	/**
	 * This method returns a JDBC statement for the connection.
	 * @return a valid statement
	 * @exception ConnectionException exception
	 */
	public Statement getStatement() throws ConnectionException {
		try {
			return connection.createStatement();
		} catch (SQLException _exception) {
			// JDBC link might have died !
			try {

				String cnxURL = null;
				if (data != null && data.getConnectionURL() != null) {
					cnxURL = data.getConnectionURL().getConnectionURL();
				}
				Object params[] = new Object[] {cnxURL, "Statement creation",
						_exception.getMessage()};
				category.warn(274, params);

				// May be JDBC connection has died so reattempt to reconnect
				if (reconnect()) {
					return connection.createStatement();
				}
			} catch (Exception _tmp) {
				// Ignore this exception
			}

			category.error(20, _exception);
			throw new ConnectionException(_exception);
		} catch (Exception _exception) {
			category.error(20, _exception);
			throw new ConnectionException(_exception);
		}
	}

	/**
	 * This method returns a prepared statement.
	 * @param _template the template to use
	 * @return PreparedStatement the prepared statement
	 * @exception ConnectionException exception
	 * @exception IllegalArgumentException if _template is null or empty
	 */
	public PreparedStatement getPreparedStatement(String _template)
			throws ConnectionException {
		if ((_template == null) || (_template.length() == 0)) {
			throw new IllegalArgumentException();
		}

		try {
			return connection.prepareStatement(_template);
		} catch (SQLException _exception) {
			// JDBC link might have died !
			try {

				String cnxURL = null;
				if (data != null && data.getConnectionURL() != null) {
					cnxURL = data.getConnectionURL().getConnectionURL();
				}
				Object params[] = new Object[] {cnxURL,
						"PreparedStatement creation", _exception.getMessage()};
				category.warn(274, params);

				// May be JDBC connection has died so reattempt to reconnect
				if (reconnect()) {
					return connection.prepareStatement(_template);
				}
			} catch (Exception _tmp) {
				// Ignore this exception
			}

			category.error(22, _exception);
			throw new ConnectionException(_exception);
		} catch (Exception _exception) {
			category.error(22, _exception);
			throw new ConnectionException(_exception);
		}

	}

	/**
	 * This method return the template of a statement which will be used to
	 * create a procedure for example
	 * @param _template the template needed to create the prepare call needed by
	 *            the procedure
	 * @return CallableStatement prepare call
	 * @exception ConnectionException exception
	 */
	public CallableStatement getCallableStatement(String _template)
			throws ConnectionException {
		// Unlike getPreparedStatement, an empty template is accepted here and left for the driver
		// to reject.
		if (_template == null) {
			throw new IllegalArgumentException();
		}

		try {
			return connection.prepareCall(_template);
		} catch (SQLException _exception) {
			// JDBC link might have died !
			try {

				String cnxURL = null;
				if (data != null && data.getConnectionURL() != null) {
					cnxURL = data.getConnectionURL().getConnectionURL();
				}
				Object params[] = new Object[] {cnxURL,
						"PrepareCall creation", _exception.getMessage()};
				category.warn(274, params);

				// May be JDBC connection has died so reattempt to reconnect
				if (reconnect()) {
					return connection.prepareCall(_template);
				}
			} catch (Exception _tmp) {
				// Ignore this exception
			}

			category.error(24, _exception);
			throw new ConnectionException(_exception);
		} catch (Exception _exception) {
			category.error(24, _exception);
			throw new ConnectionException(_exception);
		}
	}

	/**
	 * This method returns the stored procedure.
	 * @param _name the name of the procedure
	 * @return StoredProcedure stored procedure, null if no template is known
	 *         for the name
	 * @exception SQLException sql exception
	 * @exception ConnectionException exception
	 */
	public StoredProcedure getStoredProcedure(String _name)
			throws ConnectionException, SQLException {
		// Cached procedures are tied to the old connection, so they are dropped once it is closed;
		// entries are cleared without closing their statements.
		if (isClosed()) {
			storedProcedures.clear();
		}

		StoredProcedure procedure = (StoredProcedure) storedProcedures
				.get(_name);
		if (procedure == null) {
			Schema schema = data.getSchema();
			StoredProcedureTemplate template = schema
					.getStoredProcedureTemplate(_name);
			if (template == null) {
				// Unknown names give null, not an exception, and nothing is cached for them.
				return null;
			}

			CallableStatement statement = getCallableStatement(template
					.getSignature());
			List outputs = template.getOutputs();
			int length = outputs.size();
			ProcedureParameter parameter = null;
			for (int i = 0; i < length; i++) {
				parameter = (ProcedureParameter) outputs.get(i);
				if (!parameter.isInput()) {
					// Output parameters are registered by position in the outputs list, 1-based as
					// JDBC requires; for outputs [in, out] only index 2 is registered.
					statement.registerOutParameter(i + 1, parameter.getType()
							.getTypeSQLCode());
				}
			}
			procedure = new StoredProcedure(statement, template);
			procedure.setGenericConnection(this);
			// Cached per name, so repeated calls reuse the same prepared call until the connection
			// is closed or released.
			storedProcedures.put(_name, procedure);
		}
		return procedure;
	}

	/**
	 * This method returns the array made of _type and _array.
	 * @param _type the type of the array to create
	 * @param _array the array to convert to an array
	 * @return Array the array
	 * @exception SQLException sql exception
	 * @exception IllegalStateException if the type is not supported
	 * @exception IllegalStateException if no type array factory is set
	 */
	public Array makeArray(String _type, Object _array) throws SQLException {
		if (_array == null) {
			return null;
		}

		if (typeArrayFactory == null) {
			throw new IllegalStateException(
					"The type array factory is not set");
		}

		TypeDescriptor descriptor = typeSchema.resolve(_type);
		if (descriptor == null) {
			throw new IllegalStateException("The type, " + _type
					+ " is not supported");
		}

		// Array creation needs the driver's own connection, so a monitored wrapper is unwrapped
		// first.
		Connection c = connection instanceof MonitoredConnection ? ((MonitoredConnection) connection)
				.getConnection()
				: connection;
		return typeArrayFactory.makeArray(descriptor.getTypeSQLName(), _array,
				c);
	}

	/**
	 * This method puts the connection into the pool if the generic connection
	 * refers to one, otherwise it simply closes the JDBC connection and
	 * disconnects all the resources. Note that this method will close all the
	 * stored procedures that were open in the context of this connection.
	 */
	public synchronized void release() {
		if (connectionPool == null) {
			close();
		} else {
			// Pooled connections keep their JDBC connection open; only per-use state is cleared
			// before returning to the pool.
			closeStoredProcedures();
			if (typeArrayFactory != null) {
				typeArrayFactory.release();
			}
			connectionPool.release(this);
		}
	}

	/**
	 * This method is used to set bind the generic connection to a pool
	 * @param _connectionPool the pool of the connection
	 * @exception IllegalArgumentException if _connectionPool is null
	 */
	public void setConnectionPool(ConnectionPool _connectionPool) {
		if (_connectionPool == null) {
			throw new IllegalArgumentException();
		}

		connectionPool = _connectionPool;
	}

	/**
	 * This method assigns types from a specified map to a connection.
	 * @param _typeMap the map of type
	 * @param _connection the connection in whom type map will be set
	 * @exception SQLException exception
	 */
	private void setTypeMap(Map _typeMap, Connection _connection)
			throws SQLException {
		// Null or empty mappings leave the driver's default type map untouched.
		if (_typeMap == null || _typeMap.size() == 0) {
			return;
		}

		Map types = _connection.getTypeMap();
		Iterator iterator = _typeMap.keySet().iterator();
		String key = null;
		while (iterator.hasNext()) {
			key = (String) iterator.next();
			// Entries are merged into the driver's existing map; keys present in both are
			// overwritten by the schema's mapping.
			types.put(key, _typeMap.get(key));
		}
		_connection.setTypeMap(types);
	}

	/**
	 * This method closes the stored procedures instantiated in the context of
	 * this connection.
	 */
	private void closeStoredProcedures() {
		Iterator iterator = storedProcedures.keySet().iterator();
		StoredProcedure procedure = null;
		String name = null;
		while (iterator.hasNext()) {
			name = (String) iterator.next();
			procedure = (StoredProcedure) storedProcedures.get(name);
			// Every cached procedure is closed before the map is cleared, so none keep statements
			// alive after close or release.
			procedure.close();
		}
		storedProcedures.clear();
	}
}
