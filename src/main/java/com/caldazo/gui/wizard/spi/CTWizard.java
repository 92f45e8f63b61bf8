package com.caldazo.gui.wizard.spi;

import com.caldazo.gui.wizard.CTWizardView;
import com.caldazo.gui.wizard.event.CTWizardListener;

/**
 * A wizard: steps shown one after another in its view.
 */
public interface CTWizard {

  /**
   * @return the component showing the steps and the Back/Next/Finish/Cancel buttons
   */
  CTWizardView getWizardView();

  /**
   * Shows the first step.
   */
  void startWizard();

  /**
   * CTDefaultWizard calls listeners on a copy, so a listener may remove itself while it is being
   * called.
   */
  void addWizardListener(CTWizardListener listener);

  void removeWizardListener(CTWizardListener listener);
}
