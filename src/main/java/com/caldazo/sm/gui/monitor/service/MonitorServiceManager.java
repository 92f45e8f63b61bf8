/*
 * Holds one shared list of monitor services and passes cleanup, lock and unlock on to each of
 * them, in the order they were registered.
 */
package com.caldazo.sm.gui.monitor.service;

import java.util.List;
import java.util.Vector;

public class MonitorServiceManager {

	private static MonitorServiceManager instance = new MonitorServiceManager();
	
	private List services = new Vector();
	
	public static MonitorServiceManager getInstance() {
		return instance;
	}
	
	/**
	 * Duplicates are kept, so a service registered twice is called twice, and one unregister
	 * removes only its first entry.
	 */
	protected void registerMonitorService(MonitorService service) {
		services.add(service);
	}
	
	protected void unregisterMonitorService(MonitorService service) {
		services.remove(service);
	}
	
	public void cleanup() {
		for(int i = 0; i < services.size(); i++) {
			MonitorService s = (MonitorService)services.get(i);
			s.cleanup();
		}
		// Emptied after cleanup, so later lock and unlock calls reach no service until services
		// register again.
		services.clear();
	}
	
	public void lock() {
		for(int i = 0; i < services.size(); i++) {
			MonitorService s = (MonitorService)services.get(i);
			s.lock();
		}
	}
	
	public void unlock() {
		for(int i = 0; i < services.size(); i++) {
			MonitorService s = (MonitorService)services.get(i);
			s.unlock();
		}
	}
	
}
