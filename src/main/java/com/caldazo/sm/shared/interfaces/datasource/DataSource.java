package com.caldazo.sm.shared.interfaces.datasource;

import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.shared.interfaces.NamedObject;

import java.util.TimeZone;

/**
 * The DataSource interface defines what information is available for a Data Source
 */
public interface DataSource extends NamedObject
{

    /**
     * Returns a reference to the DataSourceType of whom this is an instance
     *
     * @return A reference to the DataSourceType
     */
    public DataSourceType getDataSourceType();
    
    /**
     * Returns a reference to the standard TimeZone for this Data Source
     *
     * @return The Standard TimeZone for this DataSource
     */
    public TimeZone getTimezone();

    /**
     * Returns the time shift for the resource instance in relation to the standard TimeZone
     *
     * @return The time shift in milliseconds
     */
    public long getTimeShift();
    
    /**
     * Returns the time lag (~= data latency) for the DataSource
     *
     * @return the time lag (~= data latency) for the DataSource
     */
    public long getLag();

    /**
     * Returns the Configuration Item used by the mediation to setup and run the data source.
     *
     * @return Configuration Item
     */
    public ConfigurationItem getConfiguration();
}
