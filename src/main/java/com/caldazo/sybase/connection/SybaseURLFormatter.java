/*
 * Builds a connection URL by joining the driver URL, network protocol, host and port with colons,
 * adding a database id when one is set.
 */
package com.caldazo.sybase.connection;

import com.caldazo.jdbc.connection.url.FormatURLException;
import com.caldazo.jdbc.connection.url.URLDataSource;
import com.caldazo.jdbc.connection.url.URLFormatter;

public class SybaseURLFormatter implements URLFormatter {
    public String getConnectionURL(URLDataSource urldatasource) throws FormatURLException {	
        // Null input is rejected before any getter is called.
        if(urldatasource == null) throw new FormatURLException("The URL datasource is null");
	
        StringBuffer buf = new StringBuffer();
        buf.append(urldatasource.getDriverURL());
        buf.append(":");
        buf.append(urldatasource.getNetworkProtocol());
	buf.append(":");
        buf.append(urldatasource.getHost());
        buf.append(":");
        buf.append(urldatasource.getPort());
        String sid = urldatasource.getDatabaseId(); 
        // A null or empty id leaves the URL ending at the port, e.g. d:p:h:5000 rather than
        // d:p:h:5000/db.
        if(sid !=null && sid.length()>0){
            buf.append("/");
            buf.append(urldatasource.getDatabaseId());
        }
	// Trim strips only whitespace at the ends of the whole URL, not inside its parts.
	return buf.toString().trim();
    }
}
