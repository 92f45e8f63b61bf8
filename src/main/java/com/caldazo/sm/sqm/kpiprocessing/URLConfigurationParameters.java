package com.caldazo.sm.sqm.kpiprocessing;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;

import java.util.Properties;

/**
 * Implement the {@link ConfigurationParameters} interface on top of the configuration manager.
 * 
 */
public class URLConfigurationParameters extends GenericConfigurationParameters implements
        ConfigurationParameters {

    /**
     * See {@link GenericConfigurationParameters#GenericConfigurationParameters(java.lang.String, java.lang.String)}.
     */
    public URLConfigurationParameters(String type, String name) {
        super(type, name);
    }

    /**
     * Implements the method declared in {@link GenericConfigurationParameters} {@link
     * GenericConfigurationParameters#getLink(java.lang.String, java.lang.String)} method. The linked parameters
     * use the given type.
     * 
     * @see com.caldazo.sm.sqm.kpiprocessing.ConfigurationParameters#getLink(java.lang.String, java.lang.String)
     */
    public ConfigurationParameters getLink(String key, String type) {
        String property = this.helper.getString(key);
        // Unlike the local variant, the second argument here is the type of the linked parameters.
        return new URLConfigurationParameters(type, property);
    }

    /**
     * Implements the method declared in {@link GenericConfigurationParameters}
     * {@link GenericConfigurationParameters#getProperties()} method.
     * 
     * @see com.caldazo.sm.sqm.kpiprocessing.GenericConfigurationParameters#getProperties()
     */
    public Properties getProperties() {

        Properties properties = null;
        URLPropertiesConfiguration config;
        ConfigurationManager configManager = ConfigurationManagerFactory.getInstance();
        try {
            // -------------------------------
            // The file name must be
            // all lowercase
            // -------------------------------
            if (name.compareTo(name.toLowerCase()) != 0)
                throw new Error(new StringBuffer().append("Datasource properties file ").append(name)
                        .append(" must be in lower case").toString());
            // The cast assumes the configuration manager holds URLPropertiesConfiguration objects
            // for this type; any other kind fails with ClassCastException.
            config = ((URLPropertiesConfiguration) configManager.lookup(this.type, name));
        } catch (CTException exception) {
            throw new Error(exception.getMessage());
        }
        // Outside the try block, so a lookup that throws never reaches this line.
        properties = config.getProperties();
        return properties;
    }
}
