package com.caldazo.gui.wizard.spi;

import com.caldazo.gui.form.CTPanel;

import java.util.List;

/**
 * A step of a wizard. Before the wizard leaves the step, the matching <code>validate</code>
 * method checks and keeps its values; a false result keeps the wizard on the step and the
 * messages added to the list are shown.
 */
public abstract class CTWizardPanel extends CTPanel {

  public CTWizardPanel() {
    super();
  }

  /**
   * Shows the step with the wizard's data.
   */
  public abstract void display(CTWizardDataModel dataModel);

  /**
   * Called by Next. True moves one step on; false keeps the step and shows any messages.
   */
  public abstract boolean validateNext(List messages);

  /**
   * Called by Back, with the same result rules as validateNext.
   */
  public abstract boolean validateBack(List messages);

  /**
   * Called by Finish; true fires wizardFinished to the listeners.
   */
  public abstract boolean validateFinish(List messages);

  /**
   * @return whether the wizard may finish on this step
   */
  public abstract boolean canFinish();
}
