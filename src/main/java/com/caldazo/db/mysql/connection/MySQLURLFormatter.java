package com.caldazo.db.mysql.connection;

import com.caldazo.jdbc.connection.url.URLDataSource;
import com.caldazo.jdbc.connection.url.URLFormatter;

public class MySQLURLFormatter implements URLFormatter 
{
    /**
     * Construct default MySQL formatter.
     */   
    public MySQLURLFormatter()
    {
        super();
    }
    
    /**
     * @see com.caldazo.jdbc.connection.url.URLFormatter#getConnectionURL(URLDataSource);    
     */
    public String getConnectionURL(URLDataSource dataSource)
    {
        // A null data source is rejected before anything is appended.
        if (dataSource == null)
        {            
            throw new IllegalArgumentException("The URL datasource is null");
        }
        
        StringBuffer buf = new StringBuffer();  
        
        // append driver URL
        buf.append(dataSource.getDriverURL());
        buf.append("://");
        
        // append host  
        buf.append(dataSource.getHost());

        // append port
        buf.append(":");          
        buf.append(dataSource.getPort());      
        
        // append id variable
        String sid = dataSource.getDatabaseId();
        
        if ((sid != null) && (sid.length() > 0))
        {
            buf.append("/");
            buf.append(sid);   
        }
        
        // Only whitespace at the two ends is trimmed; inner characters are kept as supplied.
        return (buf.toString().trim());
    }        
}
