/*
 * MySQL pool connection; unlike the MS SQL Server one, it leaves auto-commit at the base class's
 * setting.
 */
package com.caldazo.mysql.connection;

import com.caldazo.jdbc.connection.ConnectionDataSource;
import com.caldazo.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.GenericPoolConnection;

public class MySQLPoolConnection
	extends GenericPoolConnection
{
	public MySQLPoolConnection(ConnectionDataSource ds)
		throws ConnectionException
	{
		super(ds);
	}
}
