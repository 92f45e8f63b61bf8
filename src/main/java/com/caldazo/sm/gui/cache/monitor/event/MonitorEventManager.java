/*
 * Keeps one shared dispatcher that queues monitor events onto the Swing event thread.
 */
package com.caldazo.sm.gui.cache.monitor.event;

import javax.swing.SwingUtilities;

public final class MonitorEventManager {
	
	private static boolean debug = false;
	
	private static MonitorEventManager instance = new MonitorEventManager();
	
	private MonitorEventManager(){
		
	}
	
	public static void setDebug(boolean value){
		debug = value;
	}
	
	protected static MonitorEventManager getInstance(){
		return instance;
	}
	
	protected void execute(MonitorEvent event){
		if(event != null){
			SwingUtilities.invokeLater(event);
		}
		// Tracing runs on the calling thread, so it may print before the queued event runs.
		if(debug){
			event.debug();
		}
	}

}
