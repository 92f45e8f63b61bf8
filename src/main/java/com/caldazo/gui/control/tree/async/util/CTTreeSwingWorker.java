package com.caldazo.gui.control.tree.async.util;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Fetches tree children in the background: <code>construct</code> runs in a worker thread, then
 * <code>finished</code> runs in the event dispatch thread, at the latest once the timeout has
 * passed. There <code>get</code> returns the value, or throws an
 * {@link InvocationTargetException} holding construct's failure or a {@link CTTimeoutException}.
 */
public abstract class CTTreeSwingWorker {

  private Object value = null;
  private Throwable failure = null;
  private boolean done = false;
  private boolean timedOut = false;
  private Thread thread = null;

  /**
   * Computes the value, in the worker thread.
   */
  public abstract Object construct() throws Exception;

  /**
   * Called in the event dispatch thread when construct ended or timed out.
   */
  public void finished() {
  }

  /**
   * @return the time construct may take, in milliseconds
   */
  public long getTimeout() {
    return 60000;
  }

  public synchronized Object get() throws InvocationTargetException, InterruptedException {
    while (!done && !timedOut)
      wait();
    if (timedOut && !done)
      throw new InvocationTargetException(new CTTimeoutException());
    if (failure != null)
      throw new InvocationTargetException(failure);
    return value;
  }

  public synchronized void start() {
    if (thread != null)
      return;
    thread = new Thread(new Runnable() {
      public void run() {
        Object v = null;
        Throwable f = null;
        try {
          v = construct();
        }
        catch (Throwable t) {
          f = t;
        }
        synchronized (CTTreeSwingWorker.this) {
          value = v;
          failure = f;
          done = true;
          CTTreeSwingWorker.this.notifyAll();
        }
      }
    }, getClass().getName());
    thread.setDaemon(true);
    final Thread worker = thread;
    Thread watch = new Thread(new Runnable() {
      public void run() {
        try {
          worker.join(getTimeout());
        }
        catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
        synchronized (CTTreeSwingWorker.this) {
          if (!done) {
            timedOut = true;
            worker.interrupt();
          }
          CTTreeSwingWorker.this.notifyAll();
        }
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            finished();
          }
        });
      }
    }, getClass().getName() + " watch");
    watch.setDaemon(true);
    worker.start();
    watch.start();
  }

  public synchronized void interrupt() {
    if (thread != null)
      thread.interrupt();
  }
}
