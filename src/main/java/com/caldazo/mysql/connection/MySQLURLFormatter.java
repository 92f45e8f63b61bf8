package com.caldazo.mysql.connection;

import com.caldazo.jdbc.connection.url.FormatURLException;
import com.caldazo.jdbc.connection.url.URLDataSource;
import com.caldazo.jdbc.connection.url.URLFormatter;

/*
 * The MySQL implementation of the URLFormatter interface.
 */
public class MySQLURLFormatter implements URLFormatter
{
	public MySQLURLFormatter()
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
		// A null or empty id leaves only host and port: host db1, port 3306, id sales gives
		// ...://db1:3306/sales, while an empty id gives ...://db1:3306.
		if ((name != null) && (name.length() > 0))
		{
			connect.append("/");
			connect.append(name);
		}
		
		// trim drops only leading and trailing whitespace; inner spaces stay.
		return connect.toString().trim(); 
	}
}
