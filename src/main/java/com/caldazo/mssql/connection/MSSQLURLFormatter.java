package com.caldazo.mssql.connection;

import com.caldazo.jdbc.connection.url.FormatURLException;
import com.caldazo.jdbc.connection.url.URLDataSource;
import com.caldazo.jdbc.connection.url.URLFormatter;

/*
 * The MS SQL Server implementation of the URLFormatter interface.
 */
public class MSSQLURLFormatter implements URLFormatter
{
	public MSSQLURLFormatter()
	{
		
	}
	
	/*
	 * Returns the connection URL from URLDataSource, host, port and database name.
	 */
	public String getConnectionURL(URLDataSource ds)
		throws FormatURLException
	{
		if(ds == null)
		{
			throw new FormatURLException("The URL datasource is null");
		}
		
		StringBuffer connect = new StringBuffer(); 
		connect.append(ds.getDriverURL()); 
		connect.append("://"); 
		connect.append(ds.getHost()); 
		connect.append(":"); 
		connect.append(ds.getPort());
		
		String name = ds.getDatabaseId();
		// DatabaseName is added only when a non-empty id is given; otherwise the server default
		// database is used.
		if ((name != null) && (name.length() > 0))
		{
			connect.append(";");
			connect.append("DatabaseName=");
			connect.append(ds.getDatabaseId());
		}
		
		return connect.toString().trim(); 
	}
}
