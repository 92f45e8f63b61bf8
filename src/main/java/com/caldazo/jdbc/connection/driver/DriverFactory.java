package com.caldazo.jdbc.connection.driver;

import com.caldazo.jdbc.connection.DriverException;

import java.sql.Driver;

/**
 * <p>
 * Interface définissant une Fabrique de Driver.
 * </p>
 */
public interface DriverFactory {

	/**
	 * Load and instantiate jdbc driver
	 * @param name name of driver to load
	 * @return Driver loaded driver object
	 * @exception DriverException
	 */
	 Driver getDriver(String name)
		throws DriverException;
}
