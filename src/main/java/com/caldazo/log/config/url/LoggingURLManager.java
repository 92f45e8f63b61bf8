/*
 * Finds a named logging configuration through URLConfigurationAdapter, loads it into a new
 * LoggingURLConfiguration, and lists the names available under a type. lookup resolves the type
 * and trimmed name to a URL, opens the stream, loads it and closes it on every path. lookup is
 * synchronized on the manager, so concurrent lookups on one instance run one at a time.
 */
package com.caldazo.log.config.url;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.url.URLConfigurationAdapter;
import com.caldazo.log.LogConfigurationException;
import com.caldazo.log.internal.InternalLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class LoggingURLManager  {
	public final static String TYPE        = "logging";
	public final static String TYPE_COMMON = "logging/common";
	public final static String TYPE_SERVER = "logging/server";
	public final static String TYPE_UI     = "logging/ui";
	public final static String TYPE_THIRDPARTY = "logging/tp";
	public final static String FILE_EXT    = ".properties";
	
	
    // Default constructor
	public LoggingURLManager(){
		super();
	}
    
	
	public synchronized LoggingURLConfiguration lookup(String type, String name)
	{
		LoggingURLConfiguration   configuration = null;
		URL                      url           = null;
		InputStream              input         = null;
    	
		// The empty check runs before trim, so a name made only of spaces passes here and is
		// looked up as "".
		if ((name == null) || (name.length() ==0)) {
    		InternalLogger logger = InternalLogger.getInternalLogger();
    		
    		throw new IllegalArgumentException(logger.error(16));
    	}
    	
		name = name.trim();
		
		try{
			// Both URL errors become IllegalArgumentException with type and name as message
			// parameters: code 17 for a malformed URL, code 34 for other I/O failures.
			url = URLConfigurationAdapter.getPropertiesURL(type,name);
		} catch (MalformedURLException e) {
			InternalLogger logger = InternalLogger.getInternalLogger();
			
			throw new IllegalArgumentException(logger.error(17, new Object[] { type,name }));
		} catch (IOException ioe){
			InternalLogger logger = InternalLogger.getInternalLogger();

			throw new IllegalArgumentException(logger.error(34, new Object[] { type, name }));
		}
		
		try{
			input         = URLConfigurationAdapter.getStream(url);
			// Each call builds and loads a fresh configuration; nothing is cached, so every lookup
			// rereads the stream.
			configuration = new LoggingURLConfiguration();
			configuration.load(input);
		} catch (IOException ioe){
			// Only the message of the IOException is kept in the LogConfigurationException.
			throw new LogConfigurationException(ioe.getMessage());
		} finally {
			if (input != null) {
				try {
					// A failed close is swallowed so that it cannot replace the returned
					// configuration or an exception already in flight.
					input.close();
				} catch (IOException e) {
					//We're in "finally" --- don't care about this
				}
			}
		}
		return configuration;
	}
	
    public List listNames(String parentType)
            throws com.caldazo.config.ConfigurationException {
        List names = null;
        URL dir = null;

        try {
            // Both exception kinds are rethrown as ConfigurationException carrying only their
            // message.
            names = URLConfigurationAdapter.listNames(parentType);
        } catch (MalformedURLException e) {
        	throw new ConfigurationException(e.getMessage());
        } catch (IOException ioe) {
        	throw new ConfigurationException(ioe.getMessage());
        }

        return names;
    }
   	
}
