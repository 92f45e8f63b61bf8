/*
 * Builds an ApplicationItems for an application descriptor. The descriptor's application name,
 * language and country pick the bundles from ApplicationBundleLoader, and the name alone picks the
 * configuration items from ConfigurationItemLoader. Both arrays go into a new holder, which is
 * returned.
 */
package com.ibm.flex.ui.service.application;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.flex.service.GenericService;
import com.ibm.flex.ui.service.config.ConfigurationItemLoader;
import com.ibm.flex.ui.service.i18n.ApplicationBundleLoader;

public final class ApplicationService extends GenericService {
	private static final CTLogger log = LoggingManager.getLogger(ApplicationService.class);
	
	/**
	 * Constructor
	 */
	public ApplicationService() {
		super();
		if (log.isDebug1On()) {
			log.debug1("Building a new instance of ApplicationService.");
		}
	}
	
	/**
	 * Service method:
	 * get the bundles and configuration items of an application
	 */
	public ApplicationItems getApplicationItems(ApplicationDescriptor desc)
	{
		log.debug4("ApplicationService: getApplicationItems for:"+desc);
		ApplicationItems items = new ApplicationItems();
		Object[] bundles = ApplicationBundleLoader.getApplicationBundles(desc.getApplicationName(), desc.getLanguage(),desc.getCountry());
		items.setDomainBundles(bundles);
		// Configuration items depend only on the application name, not on language or country.
		Object[] confItems = ConfigurationItemLoader.getConfigurationItems(desc.getApplicationName());
		items.setConfigurationItems(confItems);
		return items;
	}
	

}
