package com.caldazo.mssql.connection;

import com.caldazo.jdbc.connection.ConnectionDataSource;
import com.caldazo.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.GenericPoolConnection;

public class MSSQLPoolConnection
	extends GenericPoolConnection
{
	public MSSQLPoolConnection(ConnectionDataSource ds)
		throws ConnectionException
	{
		super(ds);
		// Sets the auto commit to true for MS SQL Server.
		this.setAutoCommit(true);
	}
}
