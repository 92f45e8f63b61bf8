package com.caldazo.sm.sqm.kpiprocessing;

/**
 * Simple exception when {@link KPIProcessor} related issues occur.
 * 
 */
public class KPIProcessorException extends Exception {

	public KPIProcessorException() {
		super();
	}

	public KPIProcessorException(String reason) {
		// A null reason becomes an empty message, so getMessage never returns null.
		super((reason == null) ? "" : reason);
	}

	public KPIProcessorException(Exception exception) {
		// Only the cause's message is kept, not the exception itself.
		super((exception == null) ? "" : exception.getMessage());
	}
}
