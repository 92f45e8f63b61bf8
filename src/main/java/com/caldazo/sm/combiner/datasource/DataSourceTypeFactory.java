/*
 * Contract for building a DataSourceType from a name and its time-slicing schedule.
 */
package com.caldazo.sm.combiner.datasource;

import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.shared.interfaces.timeslice.TimeSlicingSchedule;

/**
 * Help Creating DataSourceType instances.
 */
public interface DataSourceTypeFactory
{
    /**
     * The schedule passed in is attached to the created type.
     */
    public DataSourceType createDataSourceType( String name, 
                                                TimeSlicingSchedule schedule
                                                ) ;
}
