/*
 * Drives the collector chain from a java.util.Timer: every polling period it calls noMoreData and
 * then commit on the next module, and resets the chain on failure. As the head of the chain it
 * accepts no data itself. The running and stopping flags, guarded by this object's lock, let stop
 * end the timer at once when idle or defer it until the current poll is done.
 */
package com.caldazo.sm.mediation.simple.ext;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.simple.spi.CollectorModule;
import com.caldazo.sm.mediation.simple.spi.FatalException;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.mediation.spi.raw.RawData;

import java.util.Timer;
import java.util.TimerTask;

public final class CollectorTimer extends CollectorModule {

	private static final CTLogger trace = LoggingManager.getLogger(CollectorTimer.class);
	
	private long offset;
	private TimerTask timerTask;
	private Timer timer = new Timer();
	
	boolean running = false;
	boolean stopping = false;


	
	@Override
	public void setCollectorConfig(ConfigurationItem cfg) {
		// Polling period in milliseconds; one minute if not configured.
		offset = cfg.getTimeOffset("pollingperiod", 60000);
	}

	public boolean newData(RawData rawData) {
		throw new UnsupportedOperationException(trace.error(20));
	}

	@Override
	public boolean noMoreData() {
		throw new UnsupportedOperationException(trace.error(20));
	}

	private void stopTask() {
		synchronized(this) {
			// A cancelled Timer cannot be scheduled again, so start cannot follow stop on the same
			// instance.
			timer.cancel();
			timerTask = null;
			super.stop();
		}
		if(trace.isDebug1On()) {
			trace.debug1("shutdown: CollectorTimer stopped");
		}
	}

	private void callNext() {
		synchronized(this) {
			if(stopping) {
				stopTask();
				return;
			}

			// timerTask is null once stopTask has run, so a tick already queued does nothing.
			if(timerTask == null) 
				return;

			if(trace.isDebug4On()) {
				trace.debug4("CollectorTimer is polled");
			}

			running = true;
		}

		// The chain runs outside the lock so stop can still be called; it then only sets stopping,
		// and the shutdown happens after this poll.
		try {
			next.noMoreData();
			next.commit();

		} catch (FatalException ex) {
			// A FatalException ends the process with status 1, as does a failing reset.
			trace.error(65, new Object[]{ex.getMessage()}, ex);
			System.exit(1);

		} catch (Exception ex) {
			trace.error(21, new Object[]{ex.getMessage()}, ex);
			try {
				next.reset();
			} catch (Exception rex) {
				trace.error(66, new Object[]{rex.getMessage()}, ex);
				System.exit(1);
			}

		}
		synchronized(this) {

			running = false;

			if(stopping) {
				stopTask();
				return;
			}
		}
	}
	
	@Override
	public void start() {
		super.start();
		
		timerTask = new TimerTask() {
			@Override
			public void run() {
				callNext();
			}
		};

		// The first poll runs at once, later ones every offset milliseconds.
		timer.schedule(timerTask, 0, offset);
		
		if(trace.isDebug1On()) {
			trace.debug1("bootstrap: CollectorTimer started");
		}
	}
	
	@Override
	public void stop() {
		if(trace.isDebug1On())
			trace.debug1("shutdown: stopping CollectorTimer");

		synchronized(this) {
			stopping = true;
			if(!running) {
				stopTask();
				return;
			}
		}

		if(trace.isDebug1On())
			trace.debug1("Stop signal would be processed after completion of collection attempt");
	}
	
	
	
}
