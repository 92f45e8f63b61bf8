/*
 * Returns a fixed probe query as the test statement; everything else comes from the generic
 * monitor connection it extends.
 */
package com.caldazo.sybase.connection;

import com.caldazo.jdbc.connection.ConnectionDataSource;
import com.caldazo.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.GenericMonitorConnection;

public class SybaseMonitorConnection extends GenericMonitorConnection{
    /**
     * Selects a constant, so the probe reads no table.
     */
    protected final static String TEST = "select 1";

    public SybaseMonitorConnection(ConnectionDataSource datasource) throws ConnectionException{
        super(datasource);
    }
        
    @Override
    public String getTestStatement() {
        return TEST;
    }
}
