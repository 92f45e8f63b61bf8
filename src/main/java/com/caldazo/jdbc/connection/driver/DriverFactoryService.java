package com.caldazo.jdbc.connection.driver;

import com.caldazo.jdbc.connection.DriverException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.Driver;

/**
 * <p>
 * Implémentation par défaut du service de Fabrique de Driver.
 * </p>
 */
public class  DriverFactoryService implements DriverFactory{

	/* logger */
	protected CTLogger category;

	/**
	  * Default constructor
	  **/
	public DriverFactoryService() {
		category = LoggingManager.getLogger(this.getClass());
	}

	/**
	 * Load and instantiate jdbc driver
	 * @param name name of driver to load
	 * @return Driver loaded driver object
	 * @exception DriverException
	 */
	public Driver getDriver(String name)
		throws DriverException {
		// Null and empty names are rejected before any class lookup, so each case logs its own
		// code and message.
		if (name == null) {
			category.error(29);
			throw new DriverException("The name of the database driver is null.");
		}
		if (name.length() == 0) {
			category.error(30);
			throw new DriverException("The name of the database driver is empty.");
		}
	    if (category.isDebug1On()) {
	  	  category.debug1("jdbc driver : " + name);
	    }
		// Any failure while loading, instantiating or casting the class is logged and wrapped in a
		// DriverException.
		try{
			// The named class must have an accessible no-argument constructor and implement
			// java.sql.Driver, or the cast fails.
			return (Driver) ( Class.forName(name).newInstance());
		}catch(Exception ex){
			category.error(31, ex);
			throw new DriverException(ex);
		}
	}
}
