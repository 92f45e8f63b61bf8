/*
 * Timer trigger generator with fixed-delay scheduling: each run is timed from when the previous
 * one actually ran, so a late run pushes all later runs back.
 */
package com.caldazo.sm.mediation.utilities.trigger.timer;

import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.trigger.TimerTriggerConfiguration;

import java.util.Date;
import java.util.TimerTask;

public class FixedDelayTimerTriggerGenerator extends TimerTriggerGenerator {

	private FixedDelayTimerTriggerGenerator() {
		super();
	}

	public FixedDelayTimerTriggerGenerator(TimerTriggerConfiguration conf) {
		super(conf);
	}
	
	public FixedDelayTimerTriggerGenerator(MediationComponents components) {
		super(components);
	}

	/**
	 * start calls this with the first run time it has computed.
	 */
	protected void scheduleTask(TimerTask task, Date startTime, long periodicity) {
		schedule(task, startTime, periodicity);
	}
}
