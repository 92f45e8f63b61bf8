package com.caldazo.sm.shared.interfaces.datasource;

import com.caldazo.sm.shared.interfaces.NamedObject;
import com.caldazo.sm.shared.interfaces.timeslice.TimeSlicingSchedule;

/**
 * The DataSourceType interface defines what information is available for a Data Source Type
 */
public interface DataSourceType extends NamedObject
{
    
    /**
     * Returns the TimeSlicingSchedule
     *
     * @return TimeSlicingSchedule
     */
    public TimeSlicingSchedule getTimeSlicingSchedule();

}
