package com.caldazo.gui.dialog.async;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the asynchronous tasks: <code>run</code> calls <code>performTask</code> until it
 * returns something else than {@link AsyncTask#RUNNING} or the task is cancelled, then tells the
 * listeners.
 */
public abstract class AbstractAsyncTask implements AsyncTask {

  /** The result; {@link AsyncTask#RUNNING} while the task runs, CANCELLED once cancelled. */
  protected volatile int taskResult = RUNNING;

  /** The text shown while the task runs. */
  protected String text = null;

  /** The progress, from 0 to {@link #getMaximum()}. */
  protected volatile int value = 0;

  private final boolean cancellable;
  private final boolean indeterminate;
  private final int textLines;
  private final List listeners = new ArrayList();

  /**
   * @param cancellable whether the user may cancel the task
   * @param indeterminate whether the progress has no known end
   * @param textLines the lines of text the progress dialog shows
   */
  public AbstractAsyncTask(boolean cancellable, boolean indeterminate, int textLines) {
    this.cancellable = cancellable;
    this.indeterminate = indeterminate;
    this.textLines = textLines;
  }

  public void run() {
    // run always starts from RUNNING, so only a cancel made while it runs stops the loop.
    taskResult = RUNNING;
    int r = RUNNING;
    try {
      // Cancellation is checked only between steps; a step in progress always completes.
      while (r == RUNNING && taskResult != CANCELLED)
        r = performTask();
    }
    finally {
      // This runs even when performTask throws. Listeners always get operationFinished, and
      // cancelled tasks get operationCancelled first.
      if (taskResult == CANCELLED || r == CANCELLED) {
        taskResult = CANCELLED;
        notifyTaskCancelled();
      }
      else
        taskResult = r == RUNNING ? FAILED : r;
      notifyTaskFinished();
    }
  }

  public int getTaskResult() {
    return taskResult;
  }

  public String getText() {
    return text;
  }

  /**
   * Sets the text and tells the listeners.
   */
  public void setText(String text) {
    this.text = text;
    notifyTaskProgress();
  }

  public boolean isCancellable() {
    return cancellable;
  }

  public boolean isIndeterminate() {
    return indeterminate;
  }

  public int getTextLines() {
    return textLines;
  }

  /**
   * The progress maximum is fixed at 100.
   */
  public int getMaximum() {
    return 100;
  }

  public void cancel() {
    // This only sets the flag. The volatile field lets the run loop see it before its next step.
    taskResult = CANCELLED;
  }

  public synchronized void addAsyncOperationListener(AsyncTaskListener listener) {
    // A listener added twice is kept once.
    if (!listeners.contains(listener))
      listeners.add(listener);
  }

  public synchronized void removeAsyncOperationListener(AsyncTaskListener listener) {
    listeners.remove(listener);
  }

  /**
   * Notification iterates this copy. Listeners may then remove themselves while being told, and
   * they are called without the lock held.
   */
  private synchronized List copy() {
    return new ArrayList(listeners);
  }

  /**
   * Listeners run on the caller's thread, which is the task thread when the call comes from
   * performTask.
   */
  public void notifyTaskProgress() {
    for (Iterator it = copy().iterator(); it.hasNext();)
      ((AsyncTaskListener) it.next()).operationProgressed(this);
  }

  protected void notifyTaskCancelled() {
    for (Iterator it = copy().iterator(); it.hasNext();)
      ((AsyncTaskListener) it.next()).operationCancelled();
  }

  protected void notifyTaskFinished() {
    for (Iterator it = copy().iterator(); it.hasNext();)
      ((AsyncTaskListener) it.next()).operationFinished();
  }
}
