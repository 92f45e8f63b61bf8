package com.caldazo.gui.command;

/**
 * A command that keeps its cancelled state; subclasses implement <code>callback</code>.
 */
public abstract class GenericCommand implements Command {

  protected boolean cancelled = false;

  public void cancel() {
    cancelled = true;
  }

  public boolean cancelled() {
    return cancelled;
  }
}
