/*
 * Timer task that drops itself when it waited in the queue beyond an optional time-to-live,
 * otherwise runs the subclass's executeTask and logs any exception it throws.
 */
package com.caldazo.sm.sqm.shared.utils;

import com.caldazo.log.spi.CTLogger;

import java.util.TimerTask;

public abstract class ScheduledTask extends TimerTask {

	private long timeToLiveInQ;
	private long scheduledTime;

	protected ScheduledTask() {
		timeToLiveInQ = 0;
		// The queue wait is measured from construction, not from when the task is scheduled.
		scheduledTime = System.currentTimeMillis();
	}

	protected ScheduledTask(long timeToLiveInQ) {
		this();
		this.timeToLiveInQ = timeToLiveInQ;
	}

	public final void run() {
		// With a time-to-live of 5000 ms, a run 6000 ms after construction is skipped. Zero
		// disables the check.
		if(timeToLiveInQ > 0 && (System.currentTimeMillis() - scheduledTime) >= timeToLiveInQ) {
			// message to explain that the timeout has occured
			if(getTraceAccess() != null && getTraceAccess().isDebug3On()) {
				getTraceAccess().debug3(new StringBuffer().append("Scheduled task is cancelled (timeout):").append(this).append(", time to live=")
						.append(timeToLiveInQ).toString());
			}
		} else {
			// Catching the exception keeps the Timer thread alive for later tasks.
			try {
				executeTask();
			} catch (Exception x) {
				CTLogger logger = getTraceAccess();
				if(logger != null) {
					logger.error(x);
				}
			}
		}
	}

	public abstract void executeTask();

	public abstract CTLogger getTraceAccess();
}
