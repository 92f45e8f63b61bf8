/*
 * Forwards each BOMessageHandler call to one class-level logger. Each showErrorDialog variant
 * first logs the error and uses the text the logger returns as the dialog body. It then queues a
 * dialog, titled and prefixed from the report dialogs bundle, onto the Swing event thread, so the
 * calling worker never builds or waits for Swing components.
 */
package com.caldazo.sm.report.client.reporttool.bo;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.util.CTResourceHelper;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * Message and error handler that logs through the logging manager and shows
 * error dialogs on the Swing event dispatch thread.
 */
public class BOMessageHandlerImpl implements BOMessageHandler {

  private static final String BUNDLE_REPORT_DIALOGS = "sm/report/client/ReportDialogs";
  private static final CTLogger LOGGER = LoggingManager.getLogger(BOMessageHandlerImpl.class);

  @Override
  public void debug1(String msg){
    LOGGER.debug1(msg);
  }

  @Override
  public void debug3(String msg){
    LOGGER.debug3(msg);
  }

  @Override
  public void error(int key, Throwable th) {
    LOGGER.error(key, th);
  }

  @Override
  public void error(int key) {
    LOGGER.error(key);
  }

  @Override
  public void error(Throwable th) {
    LOGGER.error(th);
  }

  @Override
  public boolean isDebug1On(){
    return LOGGER.isDebug1On();
  }

  @Override
  public boolean isDebug3On(){
    return LOGGER.isDebug3On();
  }

  @Override
  public void nativeDebug(String msg){
    // Native-side messages go to debug1 with a marker, so they can be told apart from Java
    // messages.
    LOGGER.debug1("[native] "+msg);
  }

  @Override
  public void showErrorDialog(int key, Throwable th){
    // The logger's return value for the key and throwable becomes the dialog message.
    showError(LOGGER.error(key, th));
  }

  @Override
  public void showErrorDialog(int key, Object[] parameters){
    showError(LOGGER.error(key, parameters));
  }

  @Override
  public void showErrorDialog(int key){
    showError(LOGGER.error(key));
  }

  @Override
  public void showErrorDialog(int key, Component parent){
    // Only this variant lets the caller choose the dialog's owner component.
    showError(LOGGER.error(key), parent);
  }

  private void showError(String errorMessage) {
    // Without an explicit parent, the desktop frame owns the dialog.
    showError(errorMessage, CTDesktopToolkit.getDesktopToolkit().getDesktopFrame());
  }

  private void showError(final String errorMessage, final Component parent) {
    if (LOGGER.isDebug1On()) {
        LOGGER.debug1("Showing error dialog: " + errorMessage);
      }

      // Decouple CTMessageDialog from the current thread
      Runnable popErrorDialog = new Runnable() {

        @Override
        public void run() {

          String title = CTResourceHelper.loadString(BUNDLE_REPORT_DIALOGS,
            "error.openreport.title");

          String message = CTResourceHelper.loadString(BUNDLE_REPORT_DIALOGS,
            "error.openreport.prefix");
          message += errorMessage;

          CTMessageDialog dialog = CTMessageDialog.createInstance(parent, true);

          dialog.showErrorMessage(title, message);

          return;
        }
      };

    // invokeLater returns immediately; the dialog text is fixed by the final parameters captured
    // in the anonymous Runnable.
    SwingUtilities.invokeLater(popErrorDialog);

    // NB: the actual error dialog is instantiated on the EDT (Swing event
    // dispatch thread)
    return;
  }

}
