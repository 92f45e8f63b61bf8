/*
 * Holds events in memory until they are taken out. addEvent appends to a list, releaseEvent pops
 * the newest entry, and flushEvents drains the whole list in arrival order.
 */
package com.caldazo.sm.sqm.resource.mapping.rmom.cache;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.events.Event;
import com.caldazo.sm.shared.interfaces.events.EventQueue;

import java.util.ArrayList;
import java.util.List;

public class RmEventQueue implements EventQueue
{
    private List eventQueue= null;    

    private CTLogger category= null;  
    
    
    /***
     * Constructor
     */
    public RmEventQueue()
    {
        eventQueue= new ArrayList();
        category= LoggingManager.getLogger(this.getClass());
    }
    
    /**
     * Add the event to the event queue.
     */
    public synchronized void addEvent(Event event) throws CTIllegalArgumentException
    {
        // Null is rejected here, so the list never holds a null and every entry can be cast back
        // to Event.
        if (event==null)
        {
            throw new CTIllegalArgumentException("Null event supplied");
        }
        synchronized(this)
        {
            category.debug3("Added event to event queue.");
            eventQueue.add(event);            
        }               
    }
    
    /**
     * Release an event
     */
    public synchronized Event releaseEvent()
    {
        synchronized(this)
        {
            int size= eventQueue.size();
            if (eventQueue.size()==0)
            {
                return null;
            }
            // Takes from the tail, so this is last-in-first-out: after adding A, B and C it
            // returns C, then B, then A, and then null once the list is empty.
            Event event=(Event)eventQueue.remove(size-1);
            return event;
        }
    }
    
    /**
     * Flushes all the events from this event queue.
     */
    public synchronized Event[] flushEvents()
    {
        category.debug3("Flushing all events for event queue");
        if (eventQueue==null)
        {
            return null;
        }
        
        // Copied in insertion order before clearing, so the caller gets the oldest event first. An
        // empty queue gives a zero-length array, not null.
        Object[] objs= eventQueue.toArray();
       
        Event[] events= new Event[objs.length];
        
        for (int i=0;i<objs.length;i++)
        {
           events[i]=(Event)objs[i];           
        }
        eventQueue.clear();
        category.debug3("Flushed "+events.length+" from queue");
      
        return events;
    }
}
