/*
 * Runs a PollTask on a fixed-rate Timer and blocks the caller of start until another thread calls
 * stop; both share this object's monitor, and a second start while running returns at once.
 */
package com.caldazo.sm.agent.blackberry.poll;

import com.caldazo.sm.agent.blackberry.generic.BESLogger;
import com.caldazo.sm.agent.blackberry.snmp.MibPoller;

import java.util.Date;
import java.util.Timer;

public class PollTimer {
	private boolean stopRequested = false;

	private Timer timer = null;

	private PollTask pollTask = null;

	public PollTimer(MibPoller poll) {
		pollTask = new PollTask(poll);
	}

	public void start(Date start, long interval) {
		synchronized (this) {
			if (timer != null)
				return;
			timer = new Timer();
		}

		timer.scheduleAtFixedRate(this.pollTask, start, interval);

		// Block until a stop is requested
		while (true) {
			synchronized (this) {
				if (stopRequested)
					return;
				try {
					// Wakes at least once a second to recheck the flag, since stop sets it without
					// notify.
					wait(1000);
				} catch (Exception e) {
					BESLogger.error("Caught exception on main thread sleep: " + e.getMessage());
				}
			}
		}
	}

	public void stop() {
		synchronized (this) {
			if (timer == null)
				return;
			stopRequested = true;
			timer.cancel();
			timer = null;
		}
	}
}
