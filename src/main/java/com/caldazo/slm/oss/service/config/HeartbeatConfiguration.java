/*
 * Reads the heartbeat settings once in its constructor: frequency, customer, host name and host
 * location from the oss.heartbeat properties, plus the full name of the core time zone. All four
 * properties are required, and the first one that is missing, empty or invalid aborts
 * construction. A frequency of zero disables the heartbeat, and negative values are rejected.
 */
package com.caldazo.slm.oss.service.config;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.service.timezone.spi.TimeZoneLookup;
import com.caldazo.service.timezone.util.TimeZoneManagementException;

public class HeartbeatConfiguration
{
    private static final int HEARTBEAT_DISABLED = 0;
    /**
     * Keys resolve to names such as oss.heartbeat.frequency and oss.heartbeat.host.name.
     */
    private static final String HEARTBEAT_PREFIX = OssConfiguration.OSS_PREFIX + ".heartbeat";
    private static final String FREQUENCY = HEARTBEAT_PREFIX + ".frequency";
    private static final String CUSTOMER = HEARTBEAT_PREFIX + ".customer";
    private static final String HOST_NAME = HEARTBEAT_PREFIX + ".host.name";
    private static final String HOST_LOCATION = HEARTBEAT_PREFIX + ".host.location";


    private final int frequency;
    private final String customer;
    private final String hostName;
    private final String hostLocation;
    private final String timeZone;


    public HeartbeatConfiguration() throws ConfigurationException, CTException
    {
        URLPropertiesConfiguration properties = OssConfiguration.getOssConfiguration().getProperties();

        // Retrieve the frequency
        frequency = ConfigurationUtil.getInt(FREQUENCY, properties);
        // Zero passes this check and means disabled, while for example -1 throws.
        if (frequency < 0)
        {
            throw new ConfigurationException("The property " + FREQUENCY + " may not be negative");
        }

        customer = ConfigurationUtil.getString(CUSTOMER, properties);
        hostName = ConfigurationUtil.getString(HOST_NAME, properties);
        hostLocation = ConfigurationUtil.getString(HOST_LOCATION, properties);

        // Time zone lookup failures are rewrapped as CTException, so callers handle one checked
        // type besides ConfigurationException.
        try
        {
            TimeZoneLookup tzLookup = TimeZoneLookup.getInstance();
            TimeZone tz = tzLookup.getCoreTimeZone();
            timeZone = tz.getFullName();
        }
        catch (TimeZoneManagementException ex)
        {
            throw new CTException(ex);
        }
    }


    public String getCustomer()
    {
        return this.customer;
    }


    public int getFrequency()
    {
        return this.frequency;
    }


    public String getHostLocation()
    {
        return this.hostLocation;
    }


    public String getHostName()
    {
        return this.hostName;
    }


    public String getTimeZone()
    {
        return this.timeZone;
    }


    public boolean isHeartbeatEnabled()
    {
        // True for any positive frequency, since construction rejects negative values.
        return (frequency != HEARTBEAT_DISABLED);
    }
}
