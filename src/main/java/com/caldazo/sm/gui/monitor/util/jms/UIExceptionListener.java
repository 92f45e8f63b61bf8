/*
 * Receives JMS exceptions, logs each one, and shows a modal error dialog over the desktop frame
 * only for the first exception seen by any instance. When the callback arrives off the Swing event
 * thread, the dialog is built on that thread instead, and the caller waits for it to close.
 */
package com.caldazo.sm.gui.monitor.util.jms;

import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTErrorMessageDialog;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.awt.Frame;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.swing.SwingUtilities;

/**
 * 
 * JMS exception listener: logs every exception and shows an error dialog
 * for the first one only.
 * 
 */
public class UIExceptionListener implements ExceptionListener {

  private CTLogger logger = LoggingManager.getLogger(getClass());
  /**
   * Static, so one exception shown by any listener instance suppresses the dialog for all other
   * instances.
   */
  private static boolean displayDialog = true;
  
  /**
   * Default constructor
   */
  public UIExceptionListener() {
    super();
  }

  public void onException(JMSException exception) {
    logger.error(exception);
    if (displayDialog) {
      String title = UIExceptionBundle.getString("jms.exception.title");
      String message = UIExceptionBundle.getString("jms.exception.message");
      // Cleared before the dialog opens, so exceptions that arrive while the modal dialog is
      // showing are only logged.
      displayDialog = false;
      CTDesktopFrame desktopFrame = CTDesktopToolkit.getDesktopToolkit().getDesktopFrame();
      displayMessage(desktopFrame, title, message, exception);
    }
  }

  public void displayMessage(final Frame parent, final String title, final String message,
      final Exception exception) {
    if (SwingUtilities.isEventDispatchThread()) {
      final CTErrorMessageDialog dialog = new CTErrorMessageDialog(parent, true);
      dialog.showErrorMessage(title, message, exception);
    }
    else {
      try {
        // Re-enters this method on the event thread, which then takes the first branch.
        // invokeAndWait blocks the JMS thread until the modal dialog is dismissed.
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            displayMessage(parent, title, message, exception);
          }
        });
      }
      catch (Exception e) {
      }
    }
  }

}
