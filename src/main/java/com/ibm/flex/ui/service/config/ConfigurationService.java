/*
 * Service wrapper that logs the requested application name at debug level and hands back
 * ConfigurationItemLoader's items for it unchanged.
 */
package com.ibm.flex.ui.service.config;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.flex.service.GenericService;

public final class ConfigurationService extends GenericService {
	private static final CTLogger log = LoggingManager.getLogger(ConfigurationService.class);
	
	/**
	 * Constructor
	 */
	public ConfigurationService() {
		super();
		if (log.isDebug1On()) log.debug1("ConfigurationService: create new instance");
	}
	
	/**
	 * Service method:
	 * get configuration items for an application
	 */
	public Object[] getConfigurationItems(String application)
	{
		if (log.isDebug1On()) log.debug1("ConfigurationService: get conf for:"+application);
		// The array's first element is always the system items, followed by one entry per
		// application configuration that loaded.
		return ConfigurationItemLoader.getConfigurationItems(application);
	}
	


}
