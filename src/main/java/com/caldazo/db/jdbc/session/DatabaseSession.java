/*
 * Contract for a session that ties a connection configuration to a connection pool, hands out
 * pooled connections, takes them back, and can be closed and asked whether it is closed.
 */
package com.caldazo.db.jdbc.session;

import com.caldazo.db.jdbc.connection.ConnectionConfiguration;
import com.caldazo.db.jdbc.connection.ConnectionException;
import com.caldazo.db.jdbc.connection.GenericConnection;
import com.caldazo.db.jdbc.pool.ConnectionPool;

public interface DatabaseSession {
    public ConnectionConfiguration getConnectionConfiguration ();
    public abstract ConnectionPool getConnectionPool ();
    public abstract void release (GenericConnection conn);
    public abstract void close ();
    public abstract boolean isClosed ();
    public abstract void release ();

    public abstract GenericConnection getConnection () throws ConnectionException;
}
