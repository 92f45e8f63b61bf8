package com.caldazo.sm.sqm.kpiprocessing;

import com.caldazo.log.spi.CTLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Implement the {@link ConfigurationParameters} interface on top of the
 * {@link java.util.Properties} class.
 * 
 */
public class LocalConfigurationParameters extends GenericConfigurationParameters {

    /**
     * The extension used by the parameters files.
     */
    public static final String EXTENSION = ".properties";

    /**
     * See {@link GenericConfigurationParameters#GenericConfigurationParameters(java.lang.String, java.lang.String)}.
     * 
     */
    public LocalConfigurationParameters(String type, String name) {
        super(type, name);
    }

    /**
     * See {@link GenericConfigurationParameters#GenericConfigurationParameters(java.lang.String, java.lang.String, CTLogger)}.
     * 
     */
    public LocalConfigurationParameters(String type, String name, CTLogger category) {
        super(type, name, category);
    }

    /**
     * Implements the method declared in {@link GenericConfigurationParameters}
     * {@link GenericConfigurationParameters#getProperties()} method.
     * Loads the properties from a system resource named after the context.
     * 
     * @return the definitive set of properties
     */
    public Properties getProperties() {
        // The resource name is the context followed by ".properties"; a context of "db/main" gives
        // "db/main.properties", looked up through the system class loader.
        String resource = new StringBuffer().append(context).append(EXTENSION).toString();
        InputStream stream = ClassLoader.getSystemResourceAsStream(resource);
        // A missing resource is raised as an Error rather than returning empty properties, so
        // callers never see a partial configuration.
        if (stream == null)
            throw new Error(new StringBuffer().append("Could not find \"").append(resource).append("\"").toString());
        Properties properties = new Properties();
        try {
            // A read failure is also turned into an Error, and the IOException cause is not
            // attached, so only the resource name reaches the message.
            properties.load(stream);
        } catch (IOException exception) {
            throw new Error(new StringBuffer().append("Could not read \"").append(resource).append("\"").toString());
        }
        // A fresh Properties is built on every call; nothing is cached between calls.
        return properties;
    }

    /**
     * Implements the method declared in {@link GenericConfigurationParameters} {@link
     * GenericConfigurationParameters#getLink(java.lang.String, java.lang.String)} method.
     * The linked parameters keep the type of this entity.
     * 
     * @see com.caldazo.sm.sqm.kpiprocessing.ConfigurationParameters#getLink(java.lang.String, java.lang.String)
     */
    public ConfigurationParameters getLink(String key, String path) {
        // The linked entity's name is the value stored under the key, not the key itself.
        String property = this.helper.getString(key);
        // The path argument is ignored; the link always keeps this entity's type.
        return new LocalConfigurationParameters(this.type, property);
    }

}
