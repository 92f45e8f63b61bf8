package com.caldazo.sm.rm.dom.resource.util;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;

/**
 * CustomAttributeResolver
 * can get the custom attribute mappings from the system's configuration
 */
public class CustomAttributeResolver {
    private static CustomAttributeResolver instance = null;

    private CustomAttributeResolver() {}
    
    /**
     * getInstance()
     */
    public static final CustomAttributeResolver getInstance() {
        // Lazy creation with no lock. Concurrent first calls may each build their own instance.
        if (instance == null) {
            instance = new CustomAttributeResolver();
        }
        return instance;
    }
    
    /**
     * Fetched when the class initialises, before any instance exists.
     */
    private static final ConfigurationManager
    manager = ConfigurationManagerFactory.getInstance();

    /**
     * getCustomAttributeMapping(CustomAttrEnum)
     * @param customAttr the custom attribute to resolve
     * @return the configured mapping, or null if it cannot be read
     * @throws Exception if the configuration lookup fails
     */
    public String getCustomAttributeMapping(CustomAttrEnum customAttr) throws Exception {
        // The lookup sits outside the try, so a failure or a failed cast here propagates to the
        // caller. Only errors while reading the property become null.
        URLPropertiesConfiguration configuration = (URLPropertiesConfiguration)
        manager.lookup("service", "resourcemgmt/attributeMappings");
        try {
            // For INVALID the entry key is the empty string.
            String result = configuration.getProperty(customAttr.getConfigEntry());
            return result;
        }
        catch(Exception e) {
            return null;
        }
    }
}
