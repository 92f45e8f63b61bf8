package com.caldazo.gui.util;

import javax.swing.SwingUtilities;

/**
 * Runs <code>construct</code> in a worker thread, then <code>finished</code> in the event
 * dispatch thread. <code>get</code> waits for the value that <code>construct</code> returned.
 */
public abstract class CTSwingWorker {

  /**
   * value, done and thread are guarded by this object's lock.
   */
  private Object value = null;
  private Thread thread = null;
  private boolean done = false;

  /**
   * Computes the value, in the worker thread.
   *
   * @return the value
   */
  public abstract Object construct();

  /**
   * Called in the event dispatch thread once <code>construct</code> has returned.
   */
  public void finished() {
  }

  /**
   * @return the value computed by <code>construct</code>, or null while it runs
   */
  protected synchronized Object getValue() {
    return value;
  }

  private synchronized void setValue(Object v) {
    value = v;
    done = true;
    notifyAll();
  }

  /**
   * Starts the worker thread.
   */
  public synchronized void start() {
    // While construct runs, a second start does nothing. thread is reset to null when construct
    // ends, so a later start runs construct again.
    if (thread != null)
      return;
    final Runnable doFinished = new Runnable() {
      public void run() {
        finished();
      }
    };
    thread = new Thread(new Runnable() {
      public void run() {
        try {
          // If construct throws, the finally block still wakes every waiter, but value is left
          // unchanged and finished is not scheduled.
          setValue(construct());
        }
        finally {
          synchronized (CTSwingWorker.this) {
            thread = null;
            done = true;
            CTSwingWorker.this.notifyAll();
          }
        }
        SwingUtilities.invokeLater(doFinished);
      }
    }, getClass().getName());
    // As a daemon, the worker does not keep the JVM running.
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * Interrupts the worker thread.
   */
  public synchronized void interrupt() {
    if (thread != null)
      thread.interrupt();
  }

  /**
   * Waits for <code>construct</code> to return.
   *
   * @return its value, or null if the calling thread is interrupted
   */
  public synchronized Object get() {
    // The loop also ends when no thread runs, so get before start returns null at once.
    while (!done && thread != null) {
      try {
        wait();
      }
      catch (InterruptedException e) {
        // The interrupt flag is restored for the caller before null is returned.
        Thread.currentThread().interrupt();
        return null;
      }
    }
    return value;
  }
}
