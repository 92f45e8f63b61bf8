package com.caldazo.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * This class loads Properties.
 *
 */
public class PropertiesLoader
{
	protected CTLogger category = null;
	protected ClassLoader loader = null;

	/**
	 * Constructor.
	 * The default ClassLoader for this class is used and the
	 * category is taken from the class.
	 */
	public PropertiesLoader()
	{
		// Uses the loader of this class; the category comes from the delegated constructor.
		this(PropertiesLoader.class.getClassLoader());
	}

	/**
	 * Constructor.
	 *
	 * This version of the constructor uses the specified
	 * ClassLoader.
	 *
	 * @param loader The specific ClassLoader
	 */
	public PropertiesLoader(ClassLoader loader)
	{
		this.loader = loader;

		// Create category from specific class.
		this.category = LoggingManager.getLogger(this.getClass());
	}

	/**
	 * Load properties from the specified resource, using the
	 * ClassLoader given to this loader.
	 *
	 * @param resourceName The name of the resource.
	 * @return The loaded properties.
	 * @throws ResourceException If file can't be loaded
	 *      or the file can't be parsed as a properties file.
	 */
	public Properties loadProperties(String resourceName)
		throws ResourceException
	{
		// A null loader makes the stream loader fall back to its own class loader.
		ResourceStreamLoader streamLoader = new ResourceStreamLoader(loader);
		InputStream is = streamLoader.getResourceAsStream(resourceName);

		if (is == null)
		{
			Object[] p = {resourceName};
			// Resource not found: message 16 is logged and its text becomes the exception message.
			throw new ResourceException(category.error(16, p));
		}

		Properties props = new Properties();

		try
		{
			props.load(is);
		}
		catch (IOException e)
		{
			Object[] p = {e.getMessage(), resourceName};
			throw new ResourceException(category.error(17, p));
		}
		finally
		{
			// Closes the stream whether or not load succeeded; close errors are only logged.
			streamLoader.close(is);
		}

		return props;
	}
}
