/*
 * Builds an Oracle OCI connection URL as driverURL:@databaseId, using only the driver URL and
 * database id; host, port and protocol are not read.
 */
package com.caldazo.oracle.connection;

import com.caldazo.jdbc.connection.url.FormatURLException;
import com.caldazo.jdbc.connection.url.URLDataSource;
import com.caldazo.jdbc.connection.url.URLFormatter;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/*
 * The Oracle OCI implementation of the URLFormatter interface.
 */
public class OCIURLFormatter implements URLFormatter
{
	protected CTLogger category = null;


	public OCIURLFormatter()
	{
		category = LoggingManager.getLogger(getClass());
	}
	
	/*
	 * Returns the connection URL for Oracle OCI drivers.
	 */
	public String getConnectionURL(URLDataSource ds)
		throws FormatURLException
	{	
		if(ds == null)
		{
			// Error code 1 is logged before the exception, as in the Thin formatter.
			category.error(1);
			throw new FormatURLException("The URL datasource is null.");
		}
		
		StringBuffer connect = new StringBuffer(); 
		connect.append(ds.getDriverURL()); 
		connect.append(":@");		
		// The id is not checked: an id of orcl gives ...:@orcl, while a null id appends the text
		// null.
		connect.append(ds.getDatabaseId());
		return connect.toString().trim();
	}
}
