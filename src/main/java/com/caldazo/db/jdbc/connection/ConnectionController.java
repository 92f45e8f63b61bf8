package com.caldazo.db.jdbc.connection;

import com.caldazo.db.jdbc.session.DatabaseSession;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.SQLException;

/**
 * <h3>Description</h3> This class is a basic bootstrap with some JDBC
 * connection manipulation.
 */
public abstract class ConnectionController {

	/** This field keeps session reference */
	protected final DatabaseSession session;

	/** The logger manager */
	protected CTLogger category = null;

	/**
	 * Constructor
	 * @param _session the session
	 */
	protected ConnectionController(DatabaseSession _session) {
		// When this constructor is used, log entries are attributed to ConnectionController rather
		// than to the concrete subclass.
		this(_session, LoggingManager.getLogger(ConnectionController.class));
	}

	/**
	 * Constructor
	 * @param _session the session
	 * @param _logger the logger to use
	 */
	protected ConnectionController(DatabaseSession _session, CTLogger _logger) {
		session = _session;
		if (_logger == null) {
			// A null logger falls back to one named after the concrete subclass.
			category = LoggingManager.getLogger(getClass());
		} else {
			category = _logger;
		}
	}

	/**
	 * This method starts execution of a piece of code and manages SQL
	 * exceptions which are thrown (if any)
	 * @param _connection the connection to use
	 * @exception ConnectionException connection exception
	 * @exception SQLException sql exception
	 */
	protected abstract void run(GenericConnection _connection)
			throws ConnectionException, SQLException;

	/**
	 * This method executes the code into the template
	 * @exception ConnectionException connection exception
	 */
	public void execute() throws ConnectionException {
		GenericConnection connection = null;
		try {
			// If getting the connection fails, connection stays null, so neither close nor release
			// is attempted.
			connection = session.getConnection();
			run(connection);
		} catch (Exception _exception) {
			category.error(_exception);
			// On failure the connection is closed before the finally block hands it back to the
			// session, so the session receives a closed connection.
			close(connection);
			// Any exception, including runtime ones from run, is wrapped; only the message is
			// kept, not the cause.
			throw new ConnectionException(_exception);
		} finally {
			if (connection != null) {
				try {
					// Release failures are logged and swallowed so they never mask the
					// ConnectionException thrown above.
					session.release(connection);
				} catch (Exception _exception) {
					category.error(_exception);
				}
			}
		}
	}

	/**
	 * This method closes the connect
	 * @param _connection The connection to close if any
	 */
	protected void close(GenericConnection _connection) {
		if (_connection == null) {
			return;
		}

		try {
			_connection.close();
		} catch (Exception _exception) {
			category.error(_exception);
		}
	}
}
