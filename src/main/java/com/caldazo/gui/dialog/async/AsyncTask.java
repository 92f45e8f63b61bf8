package com.caldazo.gui.dialog.async;

/**
 * A task run in a background thread while a progress dialog shows its text.
 * <p>
 * Results: {@link #CANCELLED}, {@link #FINISHED}, {@link #RUNNING} (from
 * <code>performTask</code>: call again), {@link #FAILED}.
 */
public interface AsyncTask extends Runnable {

  /**
   * RUNNING is both the result while the task runs and performTask's "call again" reply. Compare
   * against these constants, not their values.
   */
  int CANCELLED = 10;
  int FINISHED = 11;
  int RUNNING = 12;
  int FAILED = 13;

  /**
   * Does one step of the work.
   *
   * @return {@link #RUNNING} while there is more to do, else the result
   */
  int performTask();

  /**
   * @return the result (or {@link #RUNNING})
   */
  int getTaskResult();

  /**
   * @return the text shown while the task runs
   */
  String getText();

  /**
   * @return whether the user may cancel the task
   */
  boolean isCancellable();

  /**
   * Asks the task to stop.
   */
  void cancel();

  void addAsyncOperationListener(AsyncTaskListener listener);

  void removeAsyncOperationListener(AsyncTaskListener listener);
}
