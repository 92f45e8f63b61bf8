package com.caldazo.slm.oss.service.config;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;

/**
 * Loads the "oss" configuration under "service/dom" once, for all configuration readers in this
 * package.
 */
public final class OssConfiguration
{
	// System wide configuration parameters.
	private static OssConfiguration instance = new OssConfiguration();	
	public static final String ROOT 		= "service/dom";
	public static final String DEFAULT 		= "oss";

	/**
	 * Property names used by the other readers start with "oss.", while agent keys use
	 * "com.caldazo.oss.".
	 */
	static final String OSS_PREFIX 	= DEFAULT;
	
	// All configuration parameters.
	private final URLPropertiesConfiguration properties;
		
    	
	private OssConfiguration()
	{
		try
        {
			ConfigurationManager conf = ConfigurationManagerFactory.getInstance();
			properties = (URLPropertiesConfiguration)conf.lookup(ROOT, DEFAULT);
		}
		catch (CTException ex)
		{
			// Wrapped in Error because a constructor used in a static initializer cannot throw the
			// checked exception.
			throw new Error(ex);
		}
	}


	/**
	 * Convenience method.
	 */
	static OssConfiguration getOssConfiguration()
	{
		return instance;
	}


	/**
	 * Convenience method.
	 */
	URLPropertiesConfiguration getProperties()
	{
		return properties;
	}
}
