package com.caldazo.gui.command;

/**
 * A callback handed to a service: called with the result; a service asks it whether the work was
 * cancelled before handing a result on.
 */
public interface Command {

  void callback(Object value);

  /**
   * A service checks this before calling callback.
   */
  boolean cancelled();
}
