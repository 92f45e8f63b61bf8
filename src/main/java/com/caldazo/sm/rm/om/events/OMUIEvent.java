/*
 * Event that is also Runnable, and is processed against an OMUIEventHandler.
 */
package com.caldazo.sm.rm.om.events;

import com.caldazo.om.events.Event;

public interface OMUIEvent extends Event, Runnable {
	
    void process(OMUIEventHandler aHandler);

}
