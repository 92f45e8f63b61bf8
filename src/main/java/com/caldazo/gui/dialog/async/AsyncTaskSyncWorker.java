package com.caldazo.gui.dialog.async;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Runs an {@link AsyncTask} in a background thread while an {@link AsyncProgressDialog} shows
 * its text; the dialog closes when the task ends. With a modal dialog (the default)
 * <code>start</code> returns once the task has ended.
 */
public class AsyncTaskSyncWorker implements AsyncTaskListener {

  private final AsyncTask task;
  private final AsyncProgressDialog dialog;
  /**
   * Written on the task thread and read by start, hence volatile.
   */
  private volatile boolean ended = false;

  public AsyncTaskSyncWorker(Component parent, AsyncTask task) {
    this.task = task;
    // The parent may be a window itself or a component inside one; null gives no owner window.
    Window w = parent == null ? null : (parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent));
    // Only a Frame can own the dialog. Any other window just places it.
    this.dialog = new AsyncProgressDialog(w instanceof Frame ? (Frame) w : null, true, task.isCancellable(), task);
    if (w != null && !(w instanceof Frame))
      dialog.setLocationRelativeTo(w);
    dialog.setText(task.getText());
  }

  public void setTitle(String title) {
    dialog.setTitle(title);
  }

  public AsyncProgressDialog getAsyncProgressDialog() {
    return dialog;
  }

  /**
   * Starts the task and shows the dialog.
   */
  public void start() {
    task.addAsyncOperationListener(this);
    Thread t = new Thread(task, "AsyncTask " + dialog.getTitle());
    t.setDaemon(true);
    dialog.center();
    // The dialog is centred before the thread starts, so the task cannot end before the dialog is
    // placed.
    t.start();
    // A task already ended shows no dialog. When start runs on the event dispatch thread, a task
    // ending after this check still closes the modal dialog: its queued finished() runs inside the
    // dialog's event loop.
    if (!ended)
      dialog.setVisible(true);
  }

  public void operationProgressed(final AsyncTask task) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        dialog.setText(task.getText());
      }
    });
  }

  public void operationCancelled() {
  }

  public void operationFinished() {
    ended = true;
    task.removeAsyncOperationListener(this);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        dialog.finished();
      }
    });
  }
}
