/*
 * Base for collectors that run as trigger-driven detectors: one constructor takes the fixed-delay
 * timer trigger generator from the mediation context, the other accepts any trigger generator.
 * Both create a logger for the concrete subclass, since getClass() resolves to the runtime type.
 */
package com.caldazo.sm.mediation.collector.ftp;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.collector.AutonomousCollector;
import com.caldazo.sm.mediation.spi.detector.AbstractDetector;
import com.caldazo.sm.mediation.spi.trigger.TriggerGenerator;
import com.caldazo.sm.mediation.spi.trigger.Triggerable;

public abstract class
  AbstractDiffCollector
    extends AbstractDetector
    implements AutonomousCollector, Triggerable
{
  protected CTLogger category = null;

  protected AbstractDiffCollector (MediationComponents context)
  {
    super.setTriggerGenerator(context.getTriggerGenerators().getFixedDelayTimerTriggerGenerator());
    category = LoggingManager.getLogger(getClass());
  }

  protected AbstractDiffCollector(TriggerGenerator trigger) {
    super.setTriggerGenerator(trigger);
    category = LoggingManager.getLogger(getClass());
  }
}
