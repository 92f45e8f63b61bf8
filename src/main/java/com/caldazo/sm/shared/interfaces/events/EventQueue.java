package com.caldazo.sm.shared.interfaces.events;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.om.events.Event;

/**
 * Queue of events that a controller registers and later drains, one event at a time or all at
 * once.
 */
public interface EventQueue
{
    /**
     * Adds an event to the queue
     *
     * @param event Event to add
     * @throws CTIllegalArgumentException Thrown if the event cannot be added to the queue
     */
    public void addEvent(Event event) throws CTIllegalArgumentException;
    
    /**
     * Returns mandatory next event
     *
     * @return Event
     */
  public Event releaseEvent();
  
  /**
   * Returns an array of Events
   *
   * @return Array of Events
   */
  public Event[] flushEvents();
 
}
