/*
 * Looks up a threshold value or an SLA resource by a variable name given as a string.
 */
package com.caldazo.slm.sla.common.spi.util;

import com.caldazo.slm.sla.common.spi.transfer.SlaResource;
import com.caldazo.slm.sla.common.spi.transfer.ThresholdValue;

public interface VariableResolver
{

  ThresholdValue getThresholdVariable(String var);
  SlaResource getResourceVariable(String var);

}
