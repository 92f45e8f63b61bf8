/*
 * Gives GenericMonitorConnection an Oracle test statement that creates or replaces a procedure
 * named connection_test, so running it needs the right to create procedures.
 */
package com.caldazo.oracle.connection;

import com.caldazo.jdbc.connection.ConnectionDataSource;
import com.caldazo.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.GenericMonitorConnection;

public class OracleMonitorConnection 
	extends GenericMonitorConnection
{

	protected static final String TEST = "create or replace procedure connection_test is begin; end;";

	public OracleMonitorConnection(ConnectionDataSource ds)
		throws ConnectionException
	{
		super(ds);
	}

	public String getTestStatement()
	{
		return TEST;
	}
}
