package com.caldazo.jdbc.connection;

import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.jdbc.session.Session;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.SQLException;

/**
 * Runs code against a connection obtained from a session.
 * 
 */
public abstract class ConnectionController {
	protected final Session session;
	protected final PoolType poolType;
	protected final CTLogger trace;

	/**
	 * A <code>ConnectionController</code> needs a session and a logger "hints". using this constructor extending classes will use the default logger.
	 * @param session only used to retrieve new connections and release connections, for this reason it is advisable to do not use a subclass but
	 * maybe a decorated instance.
	 */
	protected ConnectionController(Session session) {
		this.session = session;
		// Always uses the write pool; neither constructor lets a subclass choose another pool.
		this.poolType = PoolType.write;
		trace = LoggingManager.getLogger(this.getClass());
	}
	
	/**
	 * A <code>ConnectionController</code> needs a session and a logger "hints".
	 * If a non-null logger is passed we assume it to be the logger extending classes are supposed to use.
	 * if a null logger is passed we use the default logger.
	 * @param session only used to retrieve new connections and release connections, for this reason it is advisable to do not use a subclass but
	 * maybe a decorated instance.
	 * @param category the logger to be used by extending classes.
	 */
	protected ConnectionController(Session session, CTLogger category) {
		this.session = session;
		this.poolType = PoolType.write;
		if (category == null) {
			this.trace = LoggingManager.getLogger(this.getClass());
		}else{
			this.trace = category;
		}
	}

	/**
	 * Code to be executed using a connection.
	 * @param conn connection to be used by the controller.
	 * @throws ConnectionException For any failed case
	 * 
	 */	
	protected abstract void run(GenericPoolConnection conn) throws ConnectionException, SQLException;
	
	/**
	 * Gets a connection from the current session and forwards the operation to run.
	 * @throws ConnectionException for any failed case.
	 */
	public void execute() throws ConnectionException {
		// The connection is obtained and released here; run() must not close or release it itself.
		GenericPoolConnection conn = null;
		try {
			conn = session.getConnection(poolType);
			run(conn);
		} catch (Exception ex) {
			trace.error(ex);
			if (conn != null) {
				try {
					// On failure the connection is closed before it is released in the finally
					// block, so a broken connection is not put back into use as is.
					conn.close();
				} catch (Exception error) {
					trace.error(error);
				}
			}
			// Any exception, including a RuntimeException, is wrapped, keeping only its message.
			throw new ConnectionException(ex);
		} finally {
			if (conn != null) {
				try {
					// Runs on both success and failure, and release errors are logged and never
					// thrown.
					session.release(conn);
				} catch (Exception ex) {
					trace.error(ex);
				}
			}
		}
	}
}
