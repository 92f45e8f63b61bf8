/*
 * Thread that runs a PollTask on a fixed-rate Timer from the given start and interval until
 * shutdown is called; run and shutdown coordinate through this thread object's monitor, and each
 * notify wakes a thread waiting on it.
 */
package com.caldazo.sm.agent.blackberry.poll;

import com.caldazo.sm.agent.blackberry.generic.BESLogger;

import java.util.Date;
import java.util.Timer;

public class PollerThread extends Thread {
	private Timer timer;

	private long interval;
	
	private Date start;

	private PollTask pollTask;

	private boolean stopRequested;

	public PollerThread(Date start, long interval, PollTask task) {
		super("PollTimer");
		this.start = start;
		this.interval = interval;
		this.pollTask = task;
	}

	public void run() {
		synchronized (this) {
			// A shutdown before run starts makes run return without scheduling anything.
			if (timer != null || stopRequested) {
				notify();
				return;
			}
			timer = new Timer();
			notify();
		}

		timer.scheduleAtFixedRate(this.pollTask, this.start, this.interval);

		// Block until a shutdown is requested
		while (true) {
			synchronized (this) {
				if (stopRequested) {
					notify();
					return;
				}
				try {
					// Rechecks stopRequested at least once a second.
					wait(1000);
				} catch (Exception e) {
					BESLogger.error("Caught exception on main thread sleep: " + e.getMessage());
				}
			}
		}
	}

	public void shutdown() {
		synchronized (this) {
			stopRequested = true;
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			notify();
		}
	}
}
