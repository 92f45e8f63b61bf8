/*
 * Reads a timer trigger's start point and periodicity from its component parameters, each with a
 * default.
 */
package com.caldazo.sm.mediation.configuration;

import com.caldazo.sm.mediation.spi.trigger.TimerTriggerConfiguration;
import com.caldazo.sm.sqm.kpiprocessing.ConfigurationParameters;

import java.util.Date;

public class MediationTimerTriggerConfiguration extends MediationConfigurationItem implements TimerTriggerConfiguration {

	public MediationTimerTriggerConfiguration(ConfigurationParameters parameters, String prefix, String[] args) {
		super(parameters, prefix, args);
	}
	
	public Date getStartPoint() {
		// Defaults to the current time at the moment of the call.
		return super.getDate("starttime",new Date());
	}
	public long getPeriodicity() {
		// Defaults to 5000, the scale on which MediationQueryConfiguration counts a minute as
		// 60000.
		return super.getTimeOffset("periodicity",5000);
	}
}
