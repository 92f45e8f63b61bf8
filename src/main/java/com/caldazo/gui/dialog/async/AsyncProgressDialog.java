package com.caldazo.gui.dialog.async;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTButtonHelper;
import com.caldazo.gui.control.CTProgressCircle;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTCommandPanel;
import com.caldazo.gui.form.CTPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * The dialog shown while an asynchronous task runs: its text, a progress bar and, for a
 * cancellable task, a cancel button.
 */
public class AsyncProgressDialog extends CTDialog {

  private final JTextArea text = new JTextArea(2, 30);
  private final JProgressBar bar = new JProgressBar();
  private final CTProgressCircle circle = new CTProgressCircle(Color.blue);
  private final CTButton cancel = CTButtonHelper.createButton("cancel");
  private AsyncTask task = null;

  /**
   * @param owner the owner
   * @param modal whether the dialog is modal
   * @param cancellable whether the cancel button is shown
   * @param task the task cancelled by the button
   */
  public AsyncProgressDialog(Frame owner, boolean modal, boolean cancellable, AsyncTask task) {
    super(owner, modal);
    this.task = task;
    // The progress dialog has no logo banner.
    getContentPane().remove(getLogoPanel());
    text.setEditable(false);
    text.setOpaque(false);
    text.setLineWrap(true);
    text.setWrapStyleWord(true);
    text.setFont(UIManager.getFont("Label.font"));
    CTPanel center = new CTPanel(new BorderLayout(8, 8));
    center.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
    center.add(circle, BorderLayout.WEST);
    center.add(text, BorderLayout.CENTER);
    // The bar stays indeterminate until setProgressRange gives it a real range.
    bar.setIndeterminate(true);
    center.add(bar, BorderLayout.SOUTH);
    getContentPane().add(center, BorderLayout.CENTER);
    // The button is hidden for a task that cannot be cancelled.
    cancel.setVisible(cancellable);
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (AsyncProgressDialog.this.task != null)
          AsyncProgressDialog.this.task.cancel();
        // After one press the button is disabled. The dialog stays open until the task ends and
        // finished() closes it.
        cancel.setEnabled(false);
      }
    });
    CTCommandPanel commands = new CTCommandPanel();
    commands.add(cancel);
    getContentPane().add(commands, BorderLayout.SOUTH);
    // The dialog has a fixed size and is not packed.
    setSize(360, 150);
  }

  public void setText(String value) {
    text.setText(value == null ? "" : value);
  }

  /**
   * Shows a determinate progress between min and max.
   */
  public void setProgressRange(int min, int max) {
    // With min >= max (for example 0 and 0) the bar shows no progress, only activity.
    bar.setIndeterminate(min >= max);
    bar.setMinimum(min);
    bar.setMaximum(max);
    bar.setValue(min);
  }

  public void setProgress(int value) {
    bar.setValue(value);
  }

  public int getProgress() {
    return bar.getValue();
  }

  public void setVisible(boolean visible) {
    // The circle animates only while the dialog is visible.
    if (visible)
      circle.start();
    else
      circle.stop();
    super.setVisible(visible);
  }

  /**
   * Cancels the task (if cancellable) rather than closing while it runs.
   */
  public void closeDialog() {
    // Closing while the task runs only asks it to stop. For a task that cannot be cancelled the
    // dialog stays open.
    if (task != null && task.getTaskResult() == AsyncTask.RUNNING) {
      if (task.isCancellable())
        task.cancel();
      return;
    }
    super.closeDialog();
  }

  /**
   * Closes the dialog once the task ended.
   */
  void finished() {
    circle.stop();
    // Calls the superclass directly so the running-task check in closeDialog cannot keep the
    // dialog open.
    super.closeDialog();
  }
}
