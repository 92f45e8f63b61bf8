package com.caldazo.gui.dialog;

import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTProgressCircle;
import com.caldazo.gui.form.CTPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A modal dialog shown while a task runs in a background thread; it closes when the task ends.
 */
public class CTAsyncDialog extends CTDialog {

  private final CTProgressCircle circle = new CTProgressCircle(Color.blue);
  private volatile boolean done = false;

  private CTAsyncDialog(Window owner, String title) {
    // Only a Frame can be passed here. A Dialog owner gives an unowned dialog, which is then
    // placed relative to that owner.
    super((Frame) (owner instanceof Frame ? owner : null), true);
    if (owner instanceof Dialog)
      setLocationRelativeTo(owner);
    setTitle(title);
    CTPanel panel = new CTPanel(new BorderLayout(10, 10));
    panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    panel.add(circle, BorderLayout.WEST);
    panel.add(new CTLabel(title), BorderLayout.CENTER);
    JProgressBar bar = new JProgressBar();
    bar.setIndeterminate(true);
    panel.add(bar, BorderLayout.SOUTH);
    getContentPane().remove(getLogoPanel());
    getContentPane().add(panel, BorderLayout.CENTER);
    pack();
    // At least 320 pixels wide, whatever the title length.
    setSize(Math.max(getWidth(), 320), getHeight());
  }

  /**
   * The dialog cannot be closed by the user while the task runs.
   */
  public void closeDialog() {
  }

  /**
   * Runs a task in a background thread, showing a modal progress dialog until it ends.
   *
   * @param parent a component of the window owning the dialog
   * @param title the text shown
   * @param task the task
   */
  public static void startAsync(Component parent, String title, final Runnable task) {
    final CTAsyncDialog dialog = new CTAsyncDialog(windowOf(parent), title);
    dialog.center();
    Thread t = new Thread(new Runnable() {
      public void run() {
        try {
          // The finally block closes the dialog even if the task throws. The exception itself ends
          // the background thread.
          task.run();
        }
        finally {
          // Set before the close is queued. It is volatile so the calling thread sees it in the
          // check below.
          dialog.done = true;
          // Hiding and disposing happen on the event thread.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              dialog.circle.stop();
              dialog.setVisible(false);
              dialog.dispose();
            }
          });
        }
      }
    }, "CTAsyncDialog " + title);
    // As a daemon, the thread never keeps the JVM running.
    t.setDaemon(true);
    dialog.circle.start();
    t.start();
    // Skips showing when the task has already ended. Otherwise setVisible blocks, because the
    // dialog is modal, until the queued close runs. If the task ends just after this check, its
    // queued close still runs once the dialog is showing.
    if (!dialog.done)
      dialog.setVisible(true);
  }
}
