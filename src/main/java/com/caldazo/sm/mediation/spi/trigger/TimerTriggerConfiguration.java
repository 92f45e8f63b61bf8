package com.caldazo.sm.mediation.spi.trigger;

import java.util.Date;

/**
 * Start and period of a timer trigger.
 */
public interface TimerTriggerConfiguration {

	/** @return the first time the timer fires */
	Date getStartPoint();

	/** @return the time between two firings, in milliseconds */
	long getPeriodicity();
}
