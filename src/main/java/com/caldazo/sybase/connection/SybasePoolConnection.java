/*
 * Adds nothing to the generic pool connection: it only hands the data source to the inherited
 * constructor, which may throw ConnectionException.
 */
package com.caldazo.sybase.connection;

import com.caldazo.jdbc.connection.ConnectionDataSource;
import com.caldazo.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.GenericPoolConnection;

public class SybasePoolConnection extends GenericPoolConnection {   
    public SybasePoolConnection(ConnectionDataSource datasource) throws ConnectionException{
        super(datasource);
    }
}
