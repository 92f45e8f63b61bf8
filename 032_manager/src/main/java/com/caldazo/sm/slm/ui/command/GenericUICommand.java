package com.caldazo.sm.slm.ui.command;

import com.caldazo.gui.dialog.CTMessageDialog;

import java.awt.Component;

/**
 * Base of the commands: keeps the component messages are shown over.
 */
public abstract class GenericUICommand implements UICommand {

  /** The component messages are shown over. */
  protected Component component = null;

  public void setUIParent(Component component) {
    this.component = component;
  }

  /**
   * Shows a failure in a message dialog.
   */
  public void display(boolean success, Exception exception) {
    if (!success && exception != null)
      CTMessageDialog.createInstance(component, true).showErrorMessage("Operation Failed", exception.getMessage(), exception);
  }
}
