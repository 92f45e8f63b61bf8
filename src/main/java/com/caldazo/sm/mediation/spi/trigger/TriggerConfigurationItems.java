/*
 * Gives the timer configuration: first firing time and period in milliseconds.
 */
package com.caldazo.sm.mediation.spi.trigger;

public interface TriggerConfigurationItems {

	TimerTriggerConfiguration getTimerTriggerConfig();
}
