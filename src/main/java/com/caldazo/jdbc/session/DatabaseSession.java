package com.caldazo.jdbc.session;

import com.caldazo.jdbc.connection.ConnectionDataSource;
import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolException;
import com.caldazo.jdbc.pool.PoolService;
import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * The session object.
 */
public class DatabaseSession implements Session {
    // **********************************************************************
    // * M E M B R E S
    // **********************************************************************
    /**
     * The connection properties.
     */
    protected ConnectionDataSource source = null;
    /**
     * The pool service.
     */
    protected PoolService service = null;
    /**
     * The session identifier.
     */
    protected SessionIdentifier sessionId = null;
    /**
     * The category manager.
     */
    protected CTLogger category = null;
    // **********************************************************************
    // * M E M B R E S
    // **********************************************************************
    /**
     * Constructor of the session object.
     */
    public DatabaseSession () {
        // Crée le gestionnaire de traces.
        this.category = LoggingManager.getLogger(this.getClass());
    }
    /**
     * Constructor of the session object.
     * @param sessionId the session identifier.
     * @throws SessionException if the session identifier is invalid.
     */
    public DatabaseSession(SessionIdentifier sessionId) throws SessionException {
        // Delegating to the no-argument constructor first creates the logger, which the null check
        // in setSessionId relies on when it logs an error.
        this();
        // A null identifier is refused here, so an object built through this constructor always
        // carries an identifier.
        this.setSessionId(sessionId);
    }
    /**
     * Allows the user to log into the pool service.
     * @param source the connection properties.
     * @param service the pool service.
     * @throws SessionException if the login fails.
     */
    public void login(ConnectionDataSource source, PoolService service) throws SessionException {
        // The data source is checked and stored before the pool service. If the data source is
        // null, the service is never stored.
        this.setConnectionDataSource(source);
        // Both setters throw on null, so a successful login always leaves both fields set.
        this.setPoolService(service);
    }
    /**
     * Allows the user to log out of the pools service.
     */
    public void logout() {
        // Ferme le service.
        this.service.close();
    }
    /**
     * Returns the session identifier.
     * @return the session identifier.
     */
    public SessionIdentifier getSessionId() {
        // This is null for a session built with the no-argument constructor until setSessionId is
        // called.
        return this.sessionId;
    }
    /**
     * Sets the session identifier.
     * @param sessionId the session identifier.
     * @throws SessionException if the session identifier is invalid.
     */
    public void setSessionId(SessionIdentifier sessionId) throws SessionException {
        // The previous identifier is kept when the new value is rejected.
        if (sessionId == null) {
            category.error(191);
            throw new SessionException("The session identifier is null."); 
        }
        this.sessionId = sessionId;
    }
    /**
     * Returns the connection properties.
     * @return the connection properties.
     */
    public ConnectionDataSource getConnectionDataSource() {
        // This is null until login succeeds.
        return this.source;
    }
    /**
     * Stores the connection properties.
     * @param source the connection properties.
     * @throws SessionException if the connection properties is invalid.
     */
    private void setConnectionDataSource(ConnectionDataSource source) throws SessionException  {
        if (source == null) {
            category.error(192);
            throw new SessionException("The connection properties is null."); 
        }
        this.source = source;
    }
    /**
     * Returns the pool service.
     * @return the pool service.
     */
    public PoolService getPoolService() {
        // This is null until login succeeds. In that state, logout, getConnection and release all
        // dereference this field.
        return this.service;
    }
    /**
     * Stores the pool service.
     * @param service the pool service.
     * @throws SessionException if the pool service is invalid.
     */
    private void setPoolService(PoolService service) throws SessionException {
        if (service == null) {
            category.error(193);
            throw new SessionException("The pool service is null."); 
        }
        this.service = service;
    }
    /**
     * Returns a pooled connection.
     * @return a connection.
     * @param type the type of pool.
     * @throws PoolException if the connection cannot be allocated.
     */
    public GenericPoolConnection getConnection(PoolType type) throws PoolException {
        // Allocation is handed straight to the pool service. This session keeps no record of the
        // connections it has handed out.
        return this.service.getConnection(type);
    }
    /**
     * Releases a pooled connection.
     * @param connection the connection to release.
     * @throws PoolException if the connection cannot be released.
     */
    public void release(GenericPoolConnection connection) throws PoolException {
        // Release is handed straight to the pool service, so the connection should come from this
        // session's service.
        this.service.release(connection);
    }
}
