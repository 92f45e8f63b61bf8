package com.caldazo.sm.mediation.utilities.detector;

import com.caldazo.sm.mediation.spi.Generator;
import com.caldazo.sm.mediation.spi.detector.Detector;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.spi.raw.RawDataListener;
import com.caldazo.sm.mediation.spi.trigger.Trigger;
import com.caldazo.sm.mediation.spi.trigger.TriggerGenerator;

import java.util.Date;

/**
 * Helper class unifying the behaviour of a set of detectors.
 * Data interception is used to use one trigger for a set of detectors that use independent triggers.
 */
public class MultiDetector implements Detector, RawDataListener {

	/**
	 * The array is used as given; the constructor registers this object as listener of every
	 * element, so their data flows through newData here.
	 */
	private final Detector[] detectors;
	private final String id;
	private RawDataListener listener;
	private Generator triggerGenerator;

	public MultiDetector(final String pId, final Detector[] pDetectors) {
		id = pId;
		detectors = pDetectors;
		for (int i = 0; i < detectors.length; i++) {
			detectors[i].setListener(this);
		}
	}

	public void setTriggerGenerator(TriggerGenerator pTriggerGenerator) {
		triggerGenerator = pTriggerGenerator;
		pTriggerGenerator.setTriggerable(this);
	}

	public void start() {
		for (int i = 0; i < detectors.length; i++) {
			detectors[i].start();
		}
		triggerGenerator.start();
	}

	public void stop() {
		// Stops the trigger generator before the detectors so no trigger reaches a detector that
		// is already stopped.
		triggerGenerator.stop();
		for (int i = 0; i < detectors.length; i++) {
			detectors[i].stop();
		}
	}

	/**
	 * Fans one trigger out to every detector in order, then sends a single noMoreData once all of
	 * them have run.
	 */
	public void trigger(Trigger pTrigger) {
		for (int i = 0; i < detectors.length; i++) {
			detectors[i].trigger(pTrigger);
		}
		listener.noMoreData();
	}

	public void setListener(RawDataListener pListener) {
		listener = pListener;
	}

	public void setResumeTime(Date pResumeTime) {
		for (int i = 0; i < detectors.length; i++) {
			detectors[i].setResumeTime(pResumeTime);
		}
		
	}

	public String getId() {
		return id;
	}

	/* ---------------------- RawDataListener implementation -------------------------------- */

	public void newData(RawData pData) {
		// Pass data to listener
		listener.newData(pData);
	}

	/**
	 * Each detector calls this after its own trigger; forwarding it would signal end of data
	 * before the remaining detectors ran.
	 */
	public void noMoreData() {
		// Ignore event (noMoreData will be send once all detectors has processed the trigger).
	}

}
