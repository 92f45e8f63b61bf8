package com.caldazo.gui.command;

/**
 * A command that can be cancelled and carries one data object; subclasses implement
 * <code>callback</code>.
 */
public abstract class GenericCommand implements Command {

  /**
   * Stays false until cancel is called.
   */
  protected boolean cancelled = false;

  private Object data;

  public boolean cancelled() {
    return cancelled;
  }

  /**
   * Passing false undoes an earlier cancel.
   */
  public void cancel(boolean cancelled) {
    this.cancelled = cancelled;
  }

  public Object getData() {
    return data;
  }

  public void setData(Object data) {
    this.data = data;
  }
}
