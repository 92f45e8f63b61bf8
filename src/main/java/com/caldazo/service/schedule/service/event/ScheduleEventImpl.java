package com.caldazo.service.schedule.service.event;

import com.caldazo.service.event.GenericSessionEvent;
import com.caldazo.service.schedule.service.spi.event.ScheduleEvent;
import com.caldazo.service.spi.transfer.EntityValue;

/**
 * The basic implementation of the ScheduleEvent interface. Applications are notified of changes.
 */
public class ScheduleEventImpl
        extends GenericSessionEvent
        implements ScheduleEvent
{

    /**
     * No arg constructor
     */
    public ScheduleEventImpl()
    {
    }


    /**
     * Full constructor
     */
    public ScheduleEventImpl(EntityValue entityValue, int eventType)
    {
        // Sets the payload and type through the inherited setters; the no-arg constructor leaves
        // both unset.
        setEntityValue(entityValue);
        setEventType(eventType);
    }


} // ScheduleEventImpl
