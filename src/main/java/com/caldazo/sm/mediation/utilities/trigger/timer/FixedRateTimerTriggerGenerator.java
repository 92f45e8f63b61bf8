/*
 * Timer trigger generator with fixed-rate scheduling: each run is timed from the first one, so
 * after a delay the timer runs the missed runs in quick succession to catch up.
 */
package com.caldazo.sm.mediation.utilities.trigger.timer;

import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.trigger.TimerTriggerConfiguration;

import java.util.Date;
import java.util.TimerTask;

public class FixedRateTimerTriggerGenerator extends TimerTriggerGenerator {

	private FixedRateTimerTriggerGenerator() {
		super();
	}

	public FixedRateTimerTriggerGenerator(TimerTriggerConfiguration conf) {
		super(conf);
	}

	public FixedRateTimerTriggerGenerator(MediationComponents components) {
		super(components);
	}
	
	/**
	 * start calls this with the first run time it has computed.
	 */
	protected void scheduleTask(TimerTask task, Date startTime, long periodicity) {
		scheduleAtFixedRate(task, startTime, periodicity);
	}
}
