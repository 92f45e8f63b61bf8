package com.caldazo.db.mssql.connection;

import com.caldazo.jdbc.connection.url.URLDataSource;
import com.caldazo.jdbc.connection.url.URLFormatter;

public class MSSQLURLFormatter implements URLFormatter 
{
    /**
     * Construct default MS SQL formatter.
     */   
    public MSSQLURLFormatter()
    {
        super();
    }
    
    /**
     * @see com.caldazo.jdbc.connection.url.URLFormatter#getConnectionURL(URLDataSource);    
     */
    public String getConnectionURL(URLDataSource dataSource)
    {
        // A null data source fails at once with IllegalArgumentException, before any part of the
        // URL is built.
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
            buf.append(";");
            buf.append("DatabaseName=");
            buf.append(dataSource.getDatabaseId());
        }        
        
        // Trimming removes whitespace only at the two ends of the URL, so padding inside a host or
        // id is kept.
        return (buf.toString().trim());
    }        
}
