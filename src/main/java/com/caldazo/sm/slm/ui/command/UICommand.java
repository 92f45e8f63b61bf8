package com.caldazo.sm.slm.ui.command;

import com.caldazo.sm.slm.ui.data.DataAccessor;

import java.awt.Component;

/**
 * A command of the user interface; failures are shown with <code>display</code>.
 */
public interface UICommand {

  /**
   * Carries the command out. Failures are reported to the user through display.
   */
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

  /**
   * @return the data the command creates, updates or deletes
   */
  DataAccessor getDataAccessor();

  /**
   * Takes the data returned by the service once the command has been carried out.
   */
  void response(DataAccessor dataAccessor);
}
