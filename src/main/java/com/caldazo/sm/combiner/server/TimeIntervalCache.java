/*
 * Interns TimeInterval values through one shared instance, so equal intervals resolve to a single
 * stored object. getTimeInterval returns the stored equal interval, or stores and returns its
 * argument; a synchronized method guards the map.
 */
package com.caldazo.sm.combiner.server;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.TimeInterval;

import java.util.HashMap;

public class TimeIntervalCache {

	private static final int MAXSIZE = 10000;
	private static CTLogger trace = LoggingManager.getLogger(TimeIntervalCache.class);	
	private HashMap<TimeInterval, TimeInterval> map = new HashMap<TimeInterval, TimeInterval>(MAXSIZE);
	private static final TimeIntervalCache instance = new TimeIntervalCache();
	public static TimeIntervalCache instance() {
		return instance;
	}
	
	public synchronized TimeInterval getTimeInterval(TimeInterval orig) {
		TimeInterval that = this.map.get(orig);
		if (that == null) {
			// if too big, reset
			if (map.size() > MAXSIZE) {
				map = new HashMap<TimeInterval, TimeInterval>(MAXSIZE);
                if(trace.isDebug4On())
                	trace.debug4("TimeIntervalCache.reset cache");
			}
			map.put(orig, orig);
			that = orig;
		}
		return (TimeInterval)that;
	}	
}
