package com.caldazo.gui.dialog.async;

/**
 * Told of the progress of an {@link AsyncTask}.
 */
public interface AsyncTaskListener {

  /**
   * Called on the task's thread. The listeners shown here move their work to the event dispatch
   * thread.
   */
  void operationProgressed(AsyncTask task);

  void operationCancelled();

  void operationFinished();
}
