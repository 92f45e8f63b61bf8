/*
 * Contract for a pool that hands out GenericConnection objects, takes them back through release,
 * and is configured through initialise.
 */
package com.caldazo.db.jdbc.pool;

import com.caldazo.db.jdbc.connection.ConnectionException;
import com.caldazo.db.jdbc.connection.GenericConnection;

public interface ConnectionPool {
    public GenericConnection getConnection() throws ConnectionException;

    public void release(GenericConnection conn);

    public void close();

    public void initialise(PoolConfiguration data); 
}
