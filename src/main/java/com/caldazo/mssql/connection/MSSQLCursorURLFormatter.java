package com.caldazo.mssql.connection;

import com.caldazo.jdbc.connection.url.FormatURLException;
import com.caldazo.jdbc.connection.url.URLDataSource;

public class MSSQLCursorURLFormatter extends MSSQLURLFormatter
{
	
	public String getConnectionURL(URLDataSource ds)
	    throws FormatURLException
	{
		String url = super.getConnectionURL(ds);
		// The cursor option is added last, after any DatabaseName, e.g.
		// "...:1433;DatabaseName=db;SelectMethod=cursor".
		return url + ";SelectMethod=cursor";
	}

}
