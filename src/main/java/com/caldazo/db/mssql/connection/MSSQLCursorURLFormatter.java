/*
 * Extends the MS SQL URL formatter by adding the SelectMethod=cursor property to its URL.
 */
package com.caldazo.db.mssql.connection;

import com.caldazo.jdbc.connection.url.URLDataSource;

public class MSSQLCursorURLFormatter extends MSSQLURLFormatter 
{    
    /**
     * Construct default MS SQL formatter.
     */       
    public MSSQLCursorURLFormatter()
    {
        super();
    }
    
    /**
     * @see com.caldazo.jdbc.connection.url.URLFormatter#getConnectionURL(URLDataSource);    
     */    
    public String getConnectionURL(URLDataSource dataSource)    
    {   
        String url = super.getConnectionURL(dataSource);
            
        // add the cursor option
        url = url + ";SelectMethod=cursor"; 
        
        return url;
    }
}
