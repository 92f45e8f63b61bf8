/*
 * Loads a URLFormatter by class name through reflection, logging the name first when debug level 1
 * is on.
 */
package com.caldazo.jdbc.connection.url;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public class URLFormatterFactory {
	
	protected CTLogger category = null;
	
	/**
	 * Default constructor
	 *
	 */
	public URLFormatterFactory() {
		
		super();
		
		this.category = LoggingManager.getLogger(getClass());
	}
	
	/**
	 * Returns an instance of the JDBC URL formatter
	 * @return an instance of the JDBC URL formatter  
	 */
	public URLFormatter getURLFormatter(String className) {

		// A null or empty name is rejected before any class lookup.
		if ((className == null) || (className.length() == 0))
			throw new IllegalArgumentException(); 	
		
		if (this.category.isDebug1On()) 
			this.category.debug1("Loading URL Formatter : " + className);
	
		try {	
			// The class needs a public no-argument constructor; a class that isn't a URLFormatter
			// fails the cast, which the last catch turns into an Error.
			return (URLFormatter)Class.forName(className).newInstance();
		} 
		catch (ClassNotFoundException cnfe) {
			// Each failure becomes an Error holding only the message, so callers catching
			// Exception won't see it.
			throw new Error(cnfe.getMessage());
		} 
		catch (IllegalAccessException iae) {
			throw new Error(iae.getMessage());
		} 
		catch (Exception e) {
			throw new Error(e.getMessage());
		}
	}
}
