package com.caldazo.gui.command;

/**
 * A callback handed to a service: called with the result, or told the work was cancelled.
 */
public interface Command {

  void callback(Object value);

  void cancelled();
}
