package com.caldazo.sm.slm.ui.dialog;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTButtonHelper;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTCommandPanel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A dialog showing a message and a progress bar while work runs in the background
 * (<code>startAsync</code>); it closes when the work ends.
 */
public class AsyncProgressDialog extends CTDialog {

  private final CTLogger log = LoggingManager.getLogger(AsyncProgressDialog.class);
  private final CTLabel message = new CTLabel(" ");
  private final JProgressBar progressBar = new JProgressBar();
  private final CTButton cancel = CTButtonHelper.createButton("cancel");
  private final Runnable onCancel;
  /**
   * Volatile because the worker thread sets it and the event thread reads it in closeDialog and
   * startAsync.
   */
  private volatile boolean finished = false;

  /**
   * @param owner the owner
   * @param modal whether the dialog is modal
   * @param cancellable whether a cancel button is shown
   * @param onCancel run when cancel is pressed, may be null
   */
  public AsyncProgressDialog(Frame owner, boolean modal, boolean cancellable, Runnable onCancel) {
    super(owner, modal);
    this.onCancel = onCancel;
    // Removes the logo panel from the base dialog's content, leaving only the message, the bar and
    // the buttons.
    getContentPane().remove(getLogoPanel());
    CTPanel center = new CTPanel(new BorderLayout(6, 6));
    center.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
    center.add(message, BorderLayout.NORTH);
    progressBar.setIndeterminate(true);
    center.add(progressBar, BorderLayout.CENTER);
    getContentPane().add(center, BorderLayout.CENTER);
    cancel.setVisible(cancellable);
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelled();
        // Disabled after the first press, so the button sends cancel only once.
        cancel.setEnabled(false);
      }
    });
    CTCommandPanel commands = new CTCommandPanel();
    commands.add(cancel);
    getContentPane().add(commands, BorderLayout.SOUTH);
    setSize(380, 130);
  }

  /**
   * Called when cancel is pressed.
   */
  protected void cancelled() {
    if (onCancel != null)
      onCancel.run();
  }

  /**
   * @return the progress bar (determinate once the work sets its bounds)
   */
  public JProgressBar getProgressBar() {
    // Asking for the bar switches it to determinate, even if the caller only reads it.
    progressBar.setIndeterminate(false);
    return progressBar;
  }

  public void setMessage(String text) {
    // A single space keeps the label's height when there is no text.
    message.setText(text == null || text.length() == 0 ? " " : text);
  }

  /**
   * Runs work in the background while the dialog shows the message; the dialog closes when the
   * work ends. With a modal dialog this returns once the work has ended.
   */
  public void startAsync(String text, final Runnable work) {
    setMessage(text);
    // Lets the work reach this dialog, for example its progress bar.
    if (work instanceof AsyncRunnableAdapter)
      ((AsyncRunnableAdapter) work).setAsyncProgressDialog(this);
    // Reset so that a dialog used again waits for the new work.
    finished = false;
    final Thread t = new Thread(new Runnable() {
      public void run() {
        try {
          work.run();
        }
        catch (RuntimeException e) {
          // Runtime failures are only logged. The finally block still marks the work finished and
          // closes the dialog.
          log.error(e);
        }
        finally {
          finished = true;
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              // Closes on the event thread through the base method, after finished has been set.
              AsyncProgressDialog.super.closeDialog();
            }
          });
        }
      }
    }, "AsyncProgressDialog " + getTitle());
    // A daemon thread, so unfinished work does not keep the JVM running.
    t.setDaemon(true);
    center();
    // started once the dialog shows: the work changes the dialog (its progress bar) meanwhile
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        t.start();
      }
    });
    // Skipped if the work has already ended. With a modal dialog, setVisible blocks here until the
    // dialog closes.
    if (!finished)
      setVisible(true);
  }

  /**
   * Closing the window while the work runs cancels it.
   */
  public void closeDialog() {
    // While work runs, closing a cancellable dialog only cancels the work. The dialog stays open
    // until the work ends.
    if (!finished && cancel.isVisible()) {
      cancelled();
      return;
    }
    // A dialog without a cancel button ignores close requests while work runs.
    if (finished)
      super.closeDialog();
  }
}
