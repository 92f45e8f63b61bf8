package com.caldazo.sm.sqm.kpiprocessing;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.lang.CTException;

import java.util.List;

/**
 * Implements the {@link ConfigurationDirectory} interface on top of the
 * {@link com.caldazo.config.spi.ConfigurationManager}.
 * 
 */
public class URLConfigurationDirectory extends GenericConfigurationDirectory {

    /**
     * The type of the directory.
     * 
     * @see com.caldazo.sm.sqm.kpiprocessing.ConfigurationDirectory#getType()
     */
    private final String type;

    /**
     * The entries of that directory.
     */
    private final List entries;

    /**
     * Creates a new configuration directory.
     * 
     * @param type
     *            the configuration directory type
     */
    public URLConfigurationDirectory(String type) {
        this.type = type;
        // The entry list is read once at construction; later changes in the configuration manager
        // are not seen by this directory.
        ConfigurationManager configManager = ConfigurationManagerFactory.getInstance();
        try {
            this.entries = configManager.listNames(this.type);
        } catch (ConfigurationException ce) {
            // A configuration failure becomes an Error, while other CTExceptions are treated as a
            // bad directory type.
            throw new Error(ce.getMessage());
        } catch (CTException iae) {
            throw new IllegalArgumentException(iae.getMessage());
        }
    }

    /**
     * Creates a new "root" configuration directory.
     */
    private URLConfigurationDirectory() {
        // The root directory uses the empty type.
        this("");
    }

    /**
     * Implements the method defined in {@link GenericConfigurationDirectory}
     * {@link GenericConfigurationDirectory#getConfigurationParameters(java.lang.String)} method.
     * 
     * @see com.caldazo.sm.sqm.kpiprocessing.ConfigurationDirectory#getConfigurationParameters(java.lang.String)
     */
    public ConfigurationParameters getConfigurationParameters(String name) {
        return new URLConfigurationParameters(this.type, name);
    }

    /**
     * Implements the method defined in {@link GenericConfigurationDirectory}
     * {@link GenericConfigurationDirectory#getConfigurationSubDirectory(java.lang.String)} method.
     * 
     * @see com.caldazo.sm.sqm.kpiprocessing.ConfigurationDirectory#getConfigurationSubDirectory(java.lang.String)
     */
    public ConfigurationDirectory getConfigurationSubDirectory(String name) {
        // Subdirectory types are slash-joined; from the root, "kpi" becomes "/kpi", and from
        // "kpi", "rules" becomes "kpi/rules".
        return new URLConfigurationDirectory(new StringBuffer().append(this.type).append("/").append(name)
                .toString());
    }

    /**
     * Returns the root configuration directory.
     * 
     * @return the root configuration directory
     */
    public static ConfigurationDirectory getRoot() {
        // Each call builds a new root and lists its names again.
        return new URLConfigurationDirectory();
    }

    /**
     * Implements the method defined in {@link GenericConfigurationDirectory}
     * {@link GenericConfigurationDirectory#hasEntry(java.lang.String)} method.
     * 
     * @see com.caldazo.sm.sqm.kpiprocessing.GenericConfigurationDirectory#hasEntry(java.lang.String)
     */
    public boolean hasEntry(String name) {
        // The match is exact and case-sensitive, on the names returned by listNames.
        return entries.contains(name);
    }

    /**
     * Implements the method defined in {@link GenericConfigurationDirectory} {@link
     * GenericConfigurationDirectory#getConfigurationEntries()} method.
     * 
     * @see com.caldazo.sm.sqm.kpiprocessing.ConfigurationDirectory#getConfigurationEntries()
     */
    public List getConfigurationEntries() {
        // The internal list itself is returned, so changes made by a caller show up in hasEntry.
        return entries;
    }

}
