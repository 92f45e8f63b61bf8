/*
 * Hands out fixed-rate or fixed-delay timer trigger generators, each with a default or a given
 * timer configuration.
 */
package com.caldazo.sm.mediation.spi.trigger;

public interface TriggerGenerators {

	TriggerGenerator getFixedRateTimerTriggerGenerator();

	TriggerGenerator getFixedRateTimerTriggerGenerator(TimerTriggerConfiguration config);

	TriggerGenerator getFixedDelayTimerTriggerGenerator();

	TriggerGenerator getFixedDelayTimerTriggerGenerator(TimerTriggerConfiguration config);
}
