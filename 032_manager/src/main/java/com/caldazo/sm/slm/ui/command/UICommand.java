package com.caldazo.sm.slm.ui.command;

import java.awt.Component;

/**
 * A command of the user interface; failures are shown with <code>display</code>.
 */
public interface UICommand {

  void execute();

  /**
   * Shows the outcome of the command.
   *
   * @param success whether it succeeded
   * @param exception the failure, or null
   */
  void display(boolean success, Exception exception);

  /**
   * Sets the component over which messages are shown.
   */
  void setUIParent(Component component);
}
