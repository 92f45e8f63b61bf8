/*
 * Holds the listener, the resume time and the trigger generator for subclasses. start hands this
 * detector to the generator as its triggerable and then starts the generator, while stop only
 * stops a generator that was set.
 */
package com.caldazo.sm.mediation.spi.detector;

import java.util.Date;

import com.caldazo.sm.mediation.spi.raw.RawDataListener;
import com.caldazo.sm.mediation.spi.trigger.TriggerGenerator;

/**
 * A detector driven by a trigger generator: start and stop start and stop the generator, which
 * calls trigger.
 */
public abstract class AbstractDetector implements Detector {

	protected RawDataListener listener;

	protected Date resumeTime;

	private TriggerGenerator triggerGenerator;

	public void setTriggerGenerator(TriggerGenerator triggerGenerator) {
		this.triggerGenerator = triggerGenerator;
	}

	public void setListener(RawDataListener listener) {
		this.listener = listener;
	}

	public void setResumeTime(Date resumeTime) {
		this.resumeTime = resumeTime;
	}

	public void start() {
		// A detector cannot start without a generator, so setTriggerGenerator must be called
		// first.
		if (triggerGenerator == null) {
			throw new IllegalStateException("No trigger generator for " + getId());
		}
		triggerGenerator.setTriggerable(this);
		triggerGenerator.start();
	}

	public void stop() {
		if (triggerGenerator != null) {
			triggerGenerator.stop();
		}
	}
}
