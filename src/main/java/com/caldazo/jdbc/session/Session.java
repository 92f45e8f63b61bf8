package com.caldazo.jdbc.session;

import com.caldazo.jdbc.connection.ConnectionDataSource;
import com.caldazo.jdbc.pool.PoolAccess;
import com.caldazo.jdbc.pool.PoolService;

/**
 * The session allows the user to access the JDBC pools and his session during the life-end of this.
 */
public interface Session extends PoolAccess {
    /**
     * Returns the connection properties.
     * @return the connection properties.
     */
    ConnectionDataSource getConnectionDataSource();
    /**
     * Allows the user to log into the pools service
     * @param source the connection properties.
     * @param service the pool service.
     * @throws SessionException if the login fails.
     */
    void login(ConnectionDataSource source, PoolService service) throws SessionException;
    /**
     * Allows the user to log out of the pools service
     */
    void logout();
    /**
     * Returns the session identifier.
     * @return the session identifier.
     */
    SessionIdentifier getSessionId();
    /**
     * Sets the session identifier.
     * @param sessionId the session identifier.
     * @throws SessionException if the session identifier is invalid.
     */
    void setSessionId(SessionIdentifier sessionId) throws SessionException;
}
