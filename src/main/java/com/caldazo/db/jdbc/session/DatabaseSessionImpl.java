/*
 * Session backed by a connection pool, a connection configuration and a schema, all of which must
 * be non-null at construction. Connections are taken from and returned to the pool directly. close
 * shuts the pool, drops the configuration and sets the closed flag.
 */
package com.caldazo.db.jdbc.session;

import com.caldazo.db.jdbc.connection.ConnectionConfiguration;
import com.caldazo.db.jdbc.connection.ConnectionException;
import com.caldazo.db.jdbc.connection.GenericConnection;
import com.caldazo.db.jdbc.pool.ConnectionPool;
import com.caldazo.db.jdbc.relation.Schema;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public class DatabaseSessionImpl implements DatabaseSession {
    
    protected ConnectionConfiguration connectionConfiguration = null;
    protected ConnectionPool connectionPool = null;
    protected Schema schema = null;
    protected CTLogger category = null;
    
    /**
     * Volatile so that a close made on one thread is seen by isClosed on other threads.
     */
    protected volatile boolean closed = false;
    
    public DatabaseSessionImpl (ConnectionConfiguration connectionConfiguration, ConnectionPool connectionPool, Schema schema) {
        category = LoggingManager.getLogger(this.getClass());
        
        // Each argument is checked in turn, so the first null among pool, configuration and schema
        // stops construction with IllegalArgumentException after the logger is already set.
        if (connectionPool == null) throw new IllegalArgumentException();
        this.connectionPool = connectionPool;
        
        if (connectionConfiguration == null) throw new IllegalArgumentException();
        this.connectionConfiguration = connectionConfiguration;
        
        if (schema == null) throw new IllegalArgumentException();
        this.schema = schema;
    }
    
    public ConnectionConfiguration getConnectionConfiguration () {
        return connectionConfiguration;
    }
    
    public ConnectionPool getConnectionPool () {
        return connectionPool;
    }
    
    public void release (GenericConnection conn) {
        connectionPool.release(conn);        
    }
    
    public void close () {
        connectionPool.close();
        // After close, getConnectionConfiguration returns null.
        connectionConfiguration = null;
        
        closed = true;
    }
    
    public boolean isClosed () {
        return closed;
    }
    
    /**
     * Closes the pool as close does, but leaves the configuration and the closed flag untouched,
     * so isClosed still reports false.
     */
    public void release () {
        connectionPool.close();
    }
    
    public GenericConnection getConnection() throws ConnectionException {
        return connectionPool.getConnection();
    }
}
