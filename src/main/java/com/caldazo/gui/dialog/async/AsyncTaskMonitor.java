package com.caldazo.gui.dialog.async;

import java.awt.Frame;

import javax.swing.SwingUtilities;

/**
 * Runs an {@link AsyncTask} in a background thread, showing its progress between two bounds in
 * an {@link AsyncProgressDialog}: each progress notification moves the bar a tenth of the way
 * to the end. <code>start</code> returns at once.
 */
public class AsyncTaskMonitor implements AsyncTaskListener {

  private final AsyncTask task;
  private final AsyncProgressDialog dialog;
  private final int min;
  private final int max;

  /**
   * @param owner the owner of the dialog
   * @param task the task
   * @param min the start of the progress
   * @param max the end of the progress
   * @param modal whether the dialog is modal
   */
  public AsyncTaskMonitor(Frame owner, AsyncTask task, int min, int max, boolean modal) {
    this.task = task;
    this.min = min;
    this.max = max;
    // The dialog receives the task so its cancel button and close action can cancel it.
    dialog = new AsyncProgressDialog(owner, modal, task.isCancellable(), task);
    dialog.setProgressRange(min, max);
    dialog.setText(task.getText());
  }

  public void setTitle(String title) {
    dialog.setTitle(title);
  }

  public AsyncProgressDialog getAsyncProgressDialog() {
    return dialog;
  }

  /**
   * Starts the task; the dialog is shown (later, in the event dispatch thread) until it ends.
   */
  public void start() {
    task.addAsyncOperationListener(this);
    Thread t = new Thread(task, "AsyncTaskMonitor " + dialog.getTitle());
    // As a daemon, a running task does not keep the application alive on exit.
    t.setDaemon(true);
    t.start();
    // Showing is deferred to the event dispatch thread, and start returns at once. A task that has
    // already ended shows no dialog at all.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (task.getTaskResult() == AsyncTask.RUNNING) {
          dialog.center();
          dialog.setVisible(true);
        }
      }
    });
  }

  public void operationProgressed(final AsyncTask task) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        dialog.setText(task.getText());
        // For example, with 0 and 100 the step is 10, so each notification adds 10 up to 100. A
        // range under 10, such as 0 to 5, gives a step of 1.
        int step = Math.max(1, (max - min) / 10);
        dialog.setProgress(Math.min(max, dialog.getProgress() + step));
      }
    });
  }

  /**
   * Nothing is needed: run always follows a cancel with operationFinished.
   */
  public void operationCancelled() {
  }

  public void operationFinished() {
    // Removing itself here is allowed because notification iterates a copy of the listeners.
    task.removeAsyncOperationListener(this);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // The bar is shown full before the dialog closes.
        dialog.setProgress(max);
        dialog.finished();
      }
    });
  }
}
