package com.caldazo.sm.sqm.kpiprocessing;

import java.util.Properties;

/**
 * The Null Object implementation of the {@link ConfigurationParameters} interface.
 * 
 */
public class NullConfigurationParameters extends GenericConfigurationParameters {

    /**
     * The instance of the object.
     */
    public static final NullConfigurationParameters theInstance = new NullConfigurationParameters();

    /**
     * Unique constructor.
     * 
     * @see GenericConfigurationParameters#GenericConfigurationParameters(java.lang.String, java.lang.String)
     */
    private NullConfigurationParameters() {
        // Fixed type and name make the single instance identifiable in logs; the constructor is
        // private so theInstance is the only one.
        super("NullObject", "NullConfigurationParameters");
    }

    /**
     * Returns an empty set of properties.
     * 
     * @see com.caldazo.sm.sqm.kpiprocessing.GenericConfigurationParameters#getProperties()
     */
    public Properties getProperties() {
        // A new empty Properties is returned each time, so a caller filling it cannot affect later
        // callers.
        return new Properties();
    }

    /**
     * Unsupported operation.
     * 
     * @see com.caldazo.sm.sqm.kpiprocessing.GenericConfigurationParameters#getLink(java.lang.String, java.lang.String)
     */
    public ConfigurationParameters getLink(String key, String defaultValue) {
        // A null object has no keys to follow, so linking always throws.
        throw new UnsupportedOperationException(
                "Null Object implementation of ConfigurationParameters");
    }

}
