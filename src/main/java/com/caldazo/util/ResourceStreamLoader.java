package com.caldazo.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class loads resources which are streams.
 * <p>
 * For most situations use the default ClassLoader.
 * <p>
 * You need to close the opened stream by calling close(InputStream)
 */
public class ResourceStreamLoader
{
	protected CTLogger category = null;
	protected ClassLoader loader = null;
	protected boolean custom = false;


	/**
	 * Constructor.
	 * The default ClassLoader for this class is used and the
	 * category is taken from the class.
	 */
	public ResourceStreamLoader()
	{
		this(null);
	}

	/**
	 * Constructor.
	 *
	 * This version of the constructor uses the specified
	 * ClassLoader.  If the ClassLoader is the default then
	 * the standard ClassLoader is used.
	 *
	 * @param loader The specific ClassLoader
	 */
	public ResourceStreamLoader(ClassLoader loader)
	{
		this.category = LoggingManager.getLogger(this.getClass());
		// The logger is created first because only it is needed before the loader is chosen.
		setResourceClassLoader(loader);
	}

	/**
	 * Sets this specific ClassLoader for resources retrieved
	 * with {@link #getResourceAsStream}
	 *
	 * Setting the ClassLoader to <code>null</code> results in the standard
	 * ClassLoader, which is the ClassLoader used to load this class.
	 *
	 * @see java.lang.ClassLoader#getResourceAsStream
	 */
	public void setResourceClassLoader(ClassLoader loader)
	{
		// The standard ClassLoader is the one that loaded this class,
		// not the thread's context ClassLoader.
		ClassLoader std = ResourceStreamLoader.class.getClassLoader();

		// Passing the class's own loader is treated as no custom loader, so custom only marks a
		// different one.
		if ((loader == null) || (std == loader))
		{
			// Just use the standard ClassLoader.
			this.loader = std;
			custom = false;
		}
		else
		{
			this.loader = loader;
			custom = true;
		}
	}

	/**
	 * Loads a resource from either the custom ClassLoader or the
	 * standard one depending on whether a custom ClassLoader
	 * has been set or not.
	 *
	 * @param resourceName The name of the resource.
	 * @return Input stream from resource or <code>null</code> if not found.
	 */
	public InputStream getResourceAsStream(String resourceName)
	{
		Object[] p = {resourceName};
		// Message 26 traces a custom loader lookup, message 14 the standard one.
		if (custom)
			category.trace(26, p);
		else
			category.trace(14, p);
		// A class loader resource name has no leading slash; null means not found.
		return loader.getResourceAsStream(resourceName);
	}

	/**
	 * Closes a stream.
	 *
	 * @param is The input stream or <code>null</code> to do nothing.
	 */
	public void close(InputStream is)
	{
		if (is == null)
			return;

		try
		{
			is.close();
		}
		catch (IOException e)
		{
			// Just log the problem and proceed.
			Object[] p = {e.getMessage()};
			// Close failures are logged as message 15 and never thrown.
			category.error(15, p);
		}
	}
}
