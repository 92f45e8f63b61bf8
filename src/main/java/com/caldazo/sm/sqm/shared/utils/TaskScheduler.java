/*
 * Timer subclass that adds a synchronized one-shot schedule for ScheduledTask after a delay in
 * milliseconds.
 */
package com.caldazo.sm.sqm.shared.utils;

import java.util.Timer;

public class TaskScheduler extends Timer {
	protected TaskScheduler() {

	}

	public synchronized void scheduleTask(ScheduledTask tt, long delay) {
		schedule(tt, delay);
	}
}
