package com.caldazo.slm.sla.common.spi.util.validation;

import com.caldazo.slm.sla.common.spi.transfer.SlaBase;

/**
 * Notify validation state to be controlled by who validates.
 *
 */
public interface StateNotifier
{
  /**
   * Notification of a validation state change of the given <code>SlaBase</code>.
   * @param sla whose validation state has changed.
   */
  void onValidationChange(SlaBase sla);
}
