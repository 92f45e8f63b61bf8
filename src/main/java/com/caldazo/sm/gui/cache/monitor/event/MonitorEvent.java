/*
 * Bundles monitor events into one composite Runnable for the Swing event thread. Its children run,
 * and are traced, in insertion order.
 */
package com.caldazo.sm.gui.cache.monitor.event;

import com.caldazo.sm.gui.monitor.util.Trace;

import java.util.ArrayList;

public class MonitorEvent implements Runnable {

	/**
	 * Stays null with the no-argument constructor, so adds are ignored and run and debug do
	 * nothing.
	 */
	private ArrayList events = null;
	
	public MonitorEvent(int size){
		events = new ArrayList(size);
	}
	
	public MonitorEvent(){
		
	}

	public void addMonitorEvent(MonitorEvent event){
		if(events != null && event != null){
			events.add(event);
		}
	}
	
	public void run() {
		if(events != null){
			MonitorEvent event = null;
			// Nested composites run their own children recursively; null entries are skipped.
			for(int index=0;index < events.size();index++){
				event = (MonitorEvent)events.get(index);
				if(event != null){
					event.run();
				}	
			}
		}
		
	}

	/**
	 * Returns at once; the run happens later on the Swing event thread.
	 */
	public void dispatch(){
		MonitorEventManager.getInstance().execute(this);
	}
	
	protected void debug(){
		if(Trace.isDebug1On() && events != null){
			MonitorEvent event = null;
			for(int index=0;index < events.size();index++){
				event = (MonitorEvent)events.get(index);
				if(event != null){
					event.debug();
				}	
			}
			
		}
	}
}
