package com.caldazo.sm.mediation.spi.raw;

import java.util.Date;

/**
 * Base of the generators that hand on the data of another generator: start, stop and the resume
 * time go to that generator.
 */
public abstract class AbstractRawDataGenerator implements RawDataGenerator {

	/**
	 * Protected so that subclasses hand their results on; it is set through setListener.
	 */
	protected RawDataListener listener;

	private RawDataGenerator generator;

	protected void setGenerator(RawDataGenerator generator) {
		this.generator = generator;
	}

	protected RawDataGenerator getGenerator() {
		return generator;
	}

	public void setListener(RawDataListener listener) {
		this.listener = listener;
	}

	public void setResumeTime(Date resumeTime) {
		// Without an upstream generator, setResumeTime, start and stop do nothing.
		if (generator != null) {
			generator.setResumeTime(resumeTime);
		}
	}

	public void start() {
		if (generator != null) {
			generator.start();
		}
	}

	public void stop() {
		if (generator != null) {
			generator.stop();
		}
	}
}
