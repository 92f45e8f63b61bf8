package com.caldazo.sm.mediation.spi.collector;

import java.util.Date;

import com.caldazo.sm.mediation.spi.detector.Detector;
import com.caldazo.sm.mediation.spi.raw.RawDataListener;
import com.caldazo.sm.mediation.spi.raw.RawDataPreprocessor;
import com.caldazo.sm.mediation.spi.trigger.Trigger;
import com.caldazo.sm.mediation.spi.trigger.TriggerGenerator;

/**
 * Joins a detector and a preprocessor that works on what it detects: triggering, start, stop and
 * the resume time act on the detector, the listener gets what comes out of the preprocessor.
 */
public class GenericAutonomousCollector implements AutonomousCollector {

	private final Detector detector;
	private final RawDataPreprocessor preprocessor;

	public GenericAutonomousCollector(Detector detector, RawDataPreprocessor preprocessor) {
		this.detector = detector;
		this.preprocessor = preprocessor;
		// Wired once here, so whatever the detector finds passes through the preprocessor before
		// it reaches the listener.
		preprocessor.setInputRawDataGenerator(detector);
	}

	public void setTriggerGenerator(TriggerGenerator triggerGenerator) {
		detector.setTriggerGenerator(triggerGenerator);
	}

	public void trigger(Trigger trigger) {
		detector.trigger(trigger);
	}

	public void setListener(RawDataListener listener) {
		preprocessor.setListener(listener);
	}

	public void setResumeTime(Date resumeTime) {
		detector.setResumeTime(resumeTime);
	}

	public void start() {
		detector.start();
	}

	public void stop() {
		detector.stop();
	}

	/**
	 * The id comes from the detector; the preprocessors shown here return null ids.
	 */
	public String getId() {
		return detector.getId();
	}
}
