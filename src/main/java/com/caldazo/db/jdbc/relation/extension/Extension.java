/*
 * Abstract base that holds one non-null extension string and a logger for each class; subclasses
 * supply only the type tag returned by getExtensionType.
 */
package com.caldazo.db.jdbc.relation.extension;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public abstract class Extension {
    
	protected String extension = null; 	
    protected CTLogger category = null;
	
	public Extension () {    
        category = LoggingManager.getLogger(this.getClass());  
	}

	public Extension (String extension) {
		// Chaining to the no-argument constructor sets up the logger before the null check in
		// setExtension can throw.
		this();
		setExtension(extension);//will throw runtime exception
	}
    
	public String getExtension () {
		return extension;
	}
	
    public void setExtension (String extension) {
        if (extension == null) throw new IllegalArgumentException();
        this.extension = extension;
    }
	
	public abstract String getExtensionType ();
}
