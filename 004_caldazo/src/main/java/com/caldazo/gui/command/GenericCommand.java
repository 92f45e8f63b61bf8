package com.caldazo.gui.command;

/**
 * A command that ignores cancellation; subclasses implement <code>callback</code>.
 */
public abstract class GenericCommand implements Command {

  public boolean cancelled() {
    return false;
  }
}
