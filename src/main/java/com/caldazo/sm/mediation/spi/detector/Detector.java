/*
 * Combines producing raw data with being triggered; the trigger generator set here is what calls
 * trigger.
 */
package com.caldazo.sm.mediation.spi.detector;

import java.util.Date;

import com.caldazo.sm.mediation.spi.raw.RawDataGenerator;
import com.caldazo.sm.mediation.spi.raw.RawDataListener;
import com.caldazo.sm.mediation.spi.trigger.Trigger;
import com.caldazo.sm.mediation.spi.trigger.TriggerGenerator;
import com.caldazo.sm.mediation.spi.trigger.Triggerable;

/**
 * Finds new data when triggered.
 */
public interface Detector extends RawDataGenerator, Triggerable {

	void setTriggerGenerator(TriggerGenerator triggerGenerator);
}
