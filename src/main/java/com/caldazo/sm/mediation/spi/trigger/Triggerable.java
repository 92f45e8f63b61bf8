/*
 * Receives the triggers fired by a trigger generator it is set on.
 */
package com.caldazo.sm.mediation.spi.trigger;

public interface Triggerable {

	void trigger(Trigger trigger);
}
