/*
 * Lazily loads the nrma.properties resource once and exposes its four level names, which NrmaPath
 * and NrmaTopology compare level strings against. A missing resource, or any missing or empty key,
 * makes construction fail with TopologyException, so callers get either all four names or none.
 */
package com.caldazo.sm.provisioning.regn.top.nrma;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.provisioning.regn.top.TopologyException;
import com.caldazo.util.PropertiesLoader;
import com.caldazo.util.ResourceException;

import java.util.Properties;

public class NrmaProperties extends PropertiesLoader {
    private final static String RESOURCE = "resources/sm/provisioning/regn/top/nrma/nrma.properties";

    private static NrmaProperties instance = null;

    private final String nation;
    private final String region;
    private final String market;
    private final String area;

    /**
     * Instance initializers run before the constructor body, so the logger is ready when the
     * constructor logs the loaded values.
     */
    protected CTLogger trace =LoggingManager.getLogger(getClass());

    private NrmaProperties() throws TopologyException {
        Properties p = null;
        try {
            p = loadProperties(RESOURCE);
        } catch (ResourceException e) {
            throw new TopologyException(e);
        }
        
        nation = getProperty(p,"nation");
        region = getProperty(p,"region");
        market = getProperty(p,"market");
        area = getProperty(p,"area");
        trace.debug1(this);
    }

    /**
     * The emptiness check runs before trimming, so a value made only of spaces passes and comes
     * back as an empty string.
     */
    private String getProperty(Properties p, String name)
            throws TopologyException {

        String value = p.getProperty(name);
        // values cannot be empty
        if (value == null || value.length() == 0) {
            throw new TopologyException(
                    new StringBuffer().append("The property [").append(
                            name).append("] in ").append(RESOURCE).append(
                            "is null").toString());
        }
        return value.trim();
    }

    /**
     * Gets the NrmaProperties given by the file
     * resources/sm/provisioning/regn/top/nrma/nrma.properties.
     * 
     * @return the shared NrmaProperties instance
     */
    public static NrmaProperties getNrmaProperties() throws TopologyException {
        // If construction throws, instance stays null and the next call tries to load the resource
        // again.
        if (instance == null) {
            instance = new NrmaProperties();
        }
        return instance;
    }

    public String getNation() {
        return nation;
    }

    public String getRegion() {
        return region;
    }

    public String getMarket() {
        return market;
    }

    public String getArea() {
        return area;
    }

    /**
     * NrmaTopology also puts this text into its invalid-level message to list the valid level
     * names.
     */
    public String toString() {
        StringBuffer strbuf = new StringBuffer();
        strbuf.append("[NrmaProperties: ");
        strbuf.append("nation=").append(getNation()).append(", ");
        strbuf.append("region=").append(getRegion()).append(", ");
        strbuf.append("market=").append(getMarket()).append(", ");
        strbuf.append("area=").append(getArea()).append("]");
        return strbuf.toString();
    }
}
