package com.caldazo.sm.mediation.spi.trigger;

import java.util.Date;

/**
 * One firing of a trigger generator.
 */
public interface Trigger {

	/** @return the time this trigger was planned for */
	Date getScheduledExecutionTime();
}
