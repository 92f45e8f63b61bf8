package com.caldazo.gui.wizard.event;

import com.caldazo.gui.wizard.spi.CTWizard;

import java.util.EventListener;

/**
 * Told when a wizard finishes, is cancelled, or changes step.
 */
public interface CTWizardListener extends EventListener {

  /**
   * Fired by Cancel, and by closing a CTWizardDialog before the wizard has ended.
   */
  void wizardCancelled(CTWizard wizard);

  void wizardFinished(CTWizard wizard);

  /**
   * Fired after each step is shown, including step 0 from startWizard.
   */
  void wizardChanged(CTWizard wizard);
}
