/*
 * Builds an Oracle OCI-style JDBC URL from only the driver URL and the database id, joined by
 * ":@". Host, port and protocol from the data source are not used in this form.
 */
package com.caldazo.db.oracle.connection;

import com.caldazo.jdbc.connection.url.URLDataSource;
import com.caldazo.jdbc.connection.url.URLFormatter;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public class OCIURLFormatter implements URLFormatter 
{
    protected CTLogger category = null;
    
    /**
     * Construct default URL formatter.
     */
    public OCIURLFormatter()
    {
        super();        
        category = LoggingManager.getLogger(getClass());
    }
    
    /**
     * @see com.caldazo.jdbc.connection.url.URLFormatter#getConnectionURL(URLDataSource);    
     */
    public String getConnectionURL(URLDataSource dataSource)
    {
        if (dataSource == null)
        {
            // A null data source throws IllegalArgumentException with no message.
            throw new IllegalArgumentException();
        }        
        
        StringBuffer connect = new StringBuffer();  
        
        // add the protocol name
        connect.append(dataSource.getDriverURL()); 
        
        // For example, driver jdbc:x:oci and id ORCL give jdbc:x:oci:@ORCL.
        connect.append(":@");
        
        // add the database id sid
        connect.append(dataSource.getDatabaseId());        
        
        return (connect.toString().trim());
    }
}
