package com.caldazo.sm.mediation.spi.trigger;

import com.caldazo.sm.mediation.spi.Generator;

/**
 * Fires triggers at one triggerable.
 */
public interface TriggerGenerator extends Generator {

	/**
	 * Each firing calls trigger on this triggerable.
	 */
	void setTriggerable(Triggerable triggerable);
}
