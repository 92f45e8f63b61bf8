/*
 * Gives GenericMonitorConnection a MySQL test statement, a constant select of 1 that reads no
 * table; nothing else differs from the base class.
 */
package com.caldazo.mysql.connection;

import com.caldazo.jdbc.connection.ConnectionDataSource;
import com.caldazo.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.GenericMonitorConnection;

public class MySQLMonitorConnection 
	extends GenericMonitorConnection
{

	protected static final String TEST = "select 1";

	public MySQLMonitorConnection(ConnectionDataSource ds)
		throws ConnectionException
	{
		super(ds);
	}

	public String getTestStatement()
	{
		return TEST;
	}

}
