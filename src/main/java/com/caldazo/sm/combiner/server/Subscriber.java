package com.caldazo.sm.combiner.server;

import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.shared.interfaces.resource.Resource;

/**
 * Interface that every Resource Subscriber must implement in order to become a
 * listener for a Resource event.
 *
 * 
 */
public interface Subscriber
{   
    /**
     * Notifies the listener of a resource event.
     *
     */
    public void triggered (Resource event);
    
    /**
     * Notifies the listener of an event involving two resources.
     *
     */
    public void triggered (Resource event1, Resource event2);
    
    /**
     * getTimeout time in milliseconds.
     *
     */
    public Long getTimeout() throws CombinerException;
    
    /**
     * get name of listener.
     *
     */
    public String getName();
}
