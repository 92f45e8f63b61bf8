package com.ibm.flex.ui.service.config;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.icu.util.TimeZone;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

public final class ConfigurationItemLoader {
	/**
	 * Bundle base name prefix. The application name is appended, so "crm" loads
	 * resources/ibm/flex/applications/config/crm.
	 */
	private final static String CONFIG_DIRECTORY = "resources/ibm/flex/applications/config/";
	
	/**
	 * Identifier of the first item in every result, which holds the server time zone values.
	 */
	public static String ITEMS_ID_SYSTEM = "system";
	public static String KEY_TIMEZONE_OFFSET = "timezone.offset";
	public static String KEY_TIMEZONE_OFFSET_TEXT = "timezone.offset.text";
	
	private static final CTLogger log = LoggingManager.getLogger(ConfigurationItemLoader.class);
	
	/**
	 * Default constructor
	 */
	private ConfigurationItemLoader() {
		super();
	}

	/**
	 * Load configuration items for a given application. Items contains:
	 * - system configuration: from currently RUNNING system
	 * - application configuration: one item per entry of the <app> bundle,
	 *   each entry pointing to a properties configuration
	 */
	public static Object[] getConfigurationItems(final String application)
	{
		if (log.isDebug1On()) log.debug1("ConfigurationItemLoader: getApp for:"+application);
		List result = new ArrayList();
		// get the system configuration items
		result.add(getSystemItems());
		// load the application specific items
		ResourceBundle bundle = ResourceBundle.getBundle(CONFIG_DIRECTORY+application);
		// If the application has no bundle, getBundle above throws MissingResourceException, and
		// it is not caught here.
		Enumeration enumeration = bundle.getKeys();
		ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
		while (enumeration.hasMoreElements())
		{
			String id = (String)enumeration.nextElement();
			String fullpath = bundle.getString(id);
			// The last "/" splits directory from file: "conf/app.properties" gives path "conf" and
			// file "app.properties". A value without "/" makes the path substring throw.
			String file = fullpath.substring(fullpath.lastIndexOf("/")+1);
			String path = fullpath.substring(0,fullpath.lastIndexOf("/"));
			URLPropertiesConfiguration conf = null;
			try
			{
				// A failing lookup is logged and only that entry is skipped, so the remaining
				// entries still load.
				conf = (URLPropertiesConfiguration)manager.lookup(path,file);
				Properties props = conf.getProperties();
				// Entries without properties are left out of the result.
				if (props!=null)
				{
					ConfigurationItems items = new ConfigurationItems();
					items.setIdentifier(id);
					items.setItems(props);
					result.add(items);
				}
			} catch (ConfigurationException c) {
				log.error(c);
			} catch (CTException ct) {
				log.error(ct);
			}
		}
		
		// The system item always comes first. The application items follow in bundle key order,
		// which ResourceBundle does not define.
		return result.toArray();
	}
		
	/**
	 * Get the system properties
	 */
	private static ConfigurationItems getSystemItems()
	{
		Properties props = new Properties();
		Calendar calendar = Calendar.getInstance();
		// The offsets are for the default zone at this instant. For example, ZONE_OFFSET 3600000
		// plus DST_OFFSET 3600000 gives 120 minutes.
		int zOffset = calendar.get(Calendar.ZONE_OFFSET);
		int dsOffset = calendar.get(Calendar.DST_OFFSET);
		// offset is expressed in milliseconds, we want difference in minutes
		int offset = (zOffset+dsOffset)/60000;
		props.setProperty(KEY_TIMEZONE_OFFSET,String.valueOf(offset));
		// compute the short display name of the time zone
		String tzText = TimeZone.getDefault().getDisplayName(true,TimeZone.SHORT);
		// getDisplayName(true, ...) asks for the daylight-saving name whatever the current date.
		props.setProperty(KEY_TIMEZONE_OFFSET_TEXT,tzText);
		ConfigurationItems items = new ConfigurationItems();
		items.setIdentifier(ITEMS_ID_SYSTEM);
		items.setItems(props);
		return items;
	}

}
