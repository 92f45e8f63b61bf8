package com.caldazo.gui.control.tree.async.util;

/**
 * A value handed from one thread to another: <code>get</code> waits until <code>set</code> is
 * called.
 */
public class CTFutureResult {

  private Object value = null;
  private boolean set = false;

  public synchronized void set(Object value) {
    this.value = value;
    this.set = true;
    notifyAll();
  }

  public synchronized Object get() throws InterruptedException {
    while (!set)
      wait();
    return value;
  }
}
