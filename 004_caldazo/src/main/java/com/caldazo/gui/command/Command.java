package com.caldazo.gui.command;

/**
 * A callback handed to a service: called with the result, or cancelled so that the service stops
 * the work it does for it.
 */
public interface Command {

  void callback(Object value);

  /**
   * Cancels the command.
   */
  void cancel();

  /**
   * @return whether the command was cancelled
   */
  boolean cancelled();
}
