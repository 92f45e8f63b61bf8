/*
 * Runnable that drives BusinessObjects through native OLE calls for each report taken from a
 * BOReportQueue. When it is constructed, it reads credentials from the authenticated principal and
 * the key from the businessobjects connector configuration. run then initialises OLE and, for each
 * report, connects, logs in if needed, configures, imports the named document, fills prompts for
 * context invocations, refreshes and releases the document. The connection handle, login state,
 * retry count and current report live in fields kept across loop passes. Errors are shown in
 * dialogs posted to the Swing event thread, and a null report or a fatal failure ends the loop
 * with shutdown.
 */
package com.caldazo.sm.report.client.reporttool.bo;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.util.CTResourceHelper;
import com.caldazo.jaas.AuthHelper;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.report.client.reportclient.CTReportManager;
import com.caldazo.sm.report.client.reporttool.bo.usermgmt.BOReportUserDialog;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

public class BODisplayReport implements Runnable {

  private static final String BUNDLE_REPORT_DIALOGS =
    "sm/report/client/ReportDialogs";

  /**
   * Native connection handle; 0 means none, and getConnection opens a connection only in that
   * case.
   */
  private long connection = 0L;
  /**
   * Stays true across reports, so login runs once per connection until configureBO fails.
   */
  private boolean loggedIn = false;
  private BOReportQueue queue = null;
  private static final int RETRY_LIMIT = 3; // retry three times max.
  /**
   * Counts consecutive configureBO failures; while it is nonzero, the loop retries the stored
   * report instead of taking a new one from the queue.
   */
  private int retries = 0;
  private long document = 0L;
  private Map parameterList = null;
  private int invocationType = 0;
  private BOReport report = null;
  private String username = "";
  private String password = "";
  private String boKey = "";

  private CTLogger trace = null;

  static {
    // The native methods below are bound from this library when the class is first initialised, so
    // a missing library makes class initialisation fail.
    System.loadLibrary("libBO");
  }

  public BODisplayReport(BOReportQueue queue) {
    this.trace = LoggingManager.getLogger(this.getClass());
    this.queue = queue;
    // Credentials and key are read once here; login may later replace the username and password
    // with what the user enters.
    loadConfig();
  }

  private native long connect();

  private native int disconnect(long conn);

  private native int cleanUp(long[] handles) throws IllegalArgumentException;

  private native int login(long conn, String user, String pwd, String boKey);

  private native int configureBO(long conn);

  private native long importDoc(long conn, String reportName) throws IllegalArgumentException;

  private native int examinePrompts(long connection, long document,
      BODisplayReport connectionOwner, String[] paramNames, String[] paramValues)
      throws IllegalArgumentException;

  private native int initOLE();

  private native int destroyOLE();

  private native int setInteractive(long connection, boolean isInteractive);

  private native int setVisible(long connection, boolean isVisible);

  private native int refreshDocument(long connection, long document);

  private void loadConfig() {
    username =
      AuthHelper.getAuthHelper().getPrincipal().getUid();
    password =
      AuthHelper.getAuthHelper().getPrincipal().getPassword();
    // Only the user name is logged here.
    if (trace.isDebug4On())
      trace.debug4("Business Objects login: " + username);

    // A principal without a uid or password yields empty strings, so the first native login
    // receives strings rather than null.
    if (username == null)
      username = "";
    if (password == null)
      password = "";

    ConfigurationManager configManager =
      ConfigurationManagerFactory.getInstance();
    URLPropertiesConfiguration config = null;

    try {
      config =
        (URLPropertiesConfiguration) configManager.lookup("connector",
          "businessobjects");
    } catch (CTException cte) {
      trace.error(15, cte);
    }
    // If the lookup failed, config is null and the key falls back to empty after the error is
    // logged.
    if (config != null)
      boKey = config.getProperty("com.caldazo.reporttool.bo.bokey", "");
    else {
      trace.error(16);
      boKey = "";
    }

    if (trace.isDebug4On())
      trace.debug4("Business Objects key configured: " + (boKey != null && boKey.length() > 0));

    if (boKey == null) {
      boKey = "";
    }

  }

  @Override
public void run() {

    long[] toCloseObjects = null;
    boolean run = true;

    // If OLE initialisation returns 0, the loop is skipped and run goes straight to shutdown.
    int nativeStatus = initOLE();
    if (nativeStatus == 0) {
      trace.error(17);
      run = false;
    } else
      if (trace.isDebug1On())
        trace.debug1("Initted ole");

    while (run) {

      // get first element from report queue
      if (retries == 0) {
        report = queue.get();
      }

      // A null report is the stop signal: OLE is torn down and the thread ends.
      if (report == null) {
        shutdown();
        return;
      }
      // get a connection to the report server
      connection = getConnection();

      // Without a connection, the error is shown and the loop ends, so this runner processes no
      // later queued reports.
      if (connection == 0L) {
        String msg = trace.error(29);
        showError(msg);
        break;
      }

      if (!loggedIn) {
        // Login runs non-interactively; a failed or cancelled login leaves loggedIn false and ends
        // the loop.
        setInteractive(connection, false);

        login();

        if (!loggedIn) {
          break;
        }
      }

      System.out.println("Still going:" + connection);

      setInteractive(connection, true);

      nativeStatus = configureBO(connection);
      if (nativeStatus == -1) {
        // The connection failed, so reset it and retry the same report.
        connection = 0;
        loggedIn = false;

        // Example: the first two failures give retries 1 and 2, both below 3, so the report is
        // retried; the third failure makes retries 3 and ends the loop.
        if (++retries < RETRY_LIMIT) {
          // continue after resetting status variables and
          // incrementing retry count
          continue;
        } else {
          // break out main loop after reaching retry limit
          break;
        }
      } else
        // reset retry count on success
        retries = 0;

      // A status of 0 is shown and the report is dropped; retries was just reset to 0, so the next
      // pass takes a new report.
      if (nativeStatus == 0) {
        String msg = trace.error(21);
        showError(msg);
        
        continue;
      } else
        if (trace.isDebug4On())
          trace.debug4("Business Objects Configured");

      setVisible(connection, true);

      String reportName = null;
      parameterList = report.getParameterList();
      // The document to open is named by the Report.ReportName parameter; if that name is missing,
      // the report is dropped.
      reportName = (String) parameterList.get("Report.ReportName");

      if (reportName == null) {
        String msg = trace.error(22);
        showError(msg);
        continue;
      } else
        if (trace.isDebug4On())
          trace.debug4("Report name:" + reportName);

      // 1 = single invocation, 2 = context invocation
      if (report.getInvocationType() == 1) {
        try {
          document = importDoc(connection, reportName);
        } catch (IllegalArgumentException iae) {
          String msg = trace.error(30, iae);
          showError(msg);
          continue;
        }
        if (document <= 0L) {
          String msg = trace.error(23);
          showError(msg);
          
          continue;
        } else
          if (trace.isDebug4On())
            trace.debug4("Report opened");

        setInteractive(connection, true);

      } else
        if (report.getInvocationType() == 2) {
          if (trace.isDebug4On()) {
            trace.debug4("Context Invocation");
          }

          try {
            document = importDoc(connection, reportName);
          } catch (IllegalArgumentException iae) {
            String msg = trace.error(30, iae);
            showError(msg);
            continue;
          }

          if (document <= 0L) {
            String msg = trace.error(24);
            showError(msg);
            
            continue;
          } else
            if (trace.isDebug4On()) {
              trace.debug4("Report opened");
            }

          // For context invocations, every entry of the parameter map, including the report name,
          // goes to the native prompt handler together with this object.
          Set keys = parameterList.keySet();
          Collection values = parameterList.values();
          String[] strings = new String[1];
          String[] paramNames = (String[]) keys.toArray(strings);
          String[] paramValues = (String[]) values.toArray(strings);
          try {
            nativeStatus =
              examinePrompts(connection, document, this, paramNames,
                paramValues);
            if (nativeStatus == 0) {
              String msg = trace.error(25);
              showError(msg);
              continue;
            }
          } catch (IllegalArgumentException iae) {
            String msg = trace.error(30, iae);
            showError(msg);
            continue;
          }
        }

      if (trace.isDebug4On())
        trace.debug4("Report Prompts filled");

      setInteractive(connection, true);

      // A failed refresh, like the other continue paths, shows the error and moves on to the next
      // queued report.
      try {
        nativeStatus = refreshDocument(connection, document);
        if (nativeStatus == 0) {
          String msg = trace.error(26);
          showError(msg);
          continue;
        } else
          if (trace.isDebug4On())
            trace.debug4("Refresh succeeded");
      } catch (IllegalArgumentException iae) {
        String msg = trace.error(30, iae);
        showError(msg);
        continue;
      }

      setInteractive(connection, true);

      // Releases the document handle after the refresh; the connection stays open for the next
      // report.
      toCloseObjects = new long[1];
      toCloseObjects[0] = document;

      try {
        nativeStatus = cleanUp(toCloseObjects);
        if (nativeStatus == 0) {
          String msg = trace.error(27);
          showError(msg);
          
          continue;
        }
        if (trace.isDebug4On())
          trace.debug4("Cleaned up BO");
      } catch (IllegalArgumentException iae) {
        trace.error(iae);
        String msg = trace.error(30, iae);
        showError(msg);
        continue;
      }
    }

    // Reached when OLE initialisation failed, no connection was made, login failed or retries ran
    // out.
    shutdown();
  }

  /**
   * Reuses a nonzero handle and connects only when there is none; it may still return 0 when
   * connect fails.
   */
  private long getConnection() {
    if (connection == 0L)
      connection = connect();
    return connection;
  }

  /**
   * Sets loggedIn on success. It first tries the stored credentials. If that fails, it
   * disconnects, asks the user through BOReportUserDialog, opens a new connection and tries once
   * more with the entered name and password. Cancelling, a failed reconnect or a second failure
   * returns with loggedIn false, which makes run stop.
   */
  private void login() {
    try {
      Map params = null;

      int nativeStatus = login(connection, username, password, boKey);

      if (nativeStatus == 0) {
        disconnect(connection);

        if (trace.isDebug4On())
          trace.debug4("Login failed, disconnected.");

        BOReportUserDialog userDialog =
          new BOReportUserDialog(CTDesktopToolkit.getDesktopToolkit()
            .getDesktopFrame());

        params = userDialog.showDialog();

        // The dialog result must contain a Boolean under LOGIN_DIALOG_CANCELLED, or unboxing
        // fails.
        if (((Boolean) params.get(BOConstants.LOGIN_DIALOG_CANCELLED)).booleanValue()) {
          if (trace.isDebug1On())
            trace.debug1("Login dialog cancelled");
          return;
        }

        username = (String) params.get(BOConstants.BO_USERNAME);
        password = (String) params.get(BOConstants.BO_PASSWORD);

        if (trace.isDebug4On())
          trace.debug4("Connecting again with new login/password");
        if ((connection = connect()) == 0L) {
          String msg = trace.error(29);
          showError(msg);
          return;
        }

        if (trace.isDebug4On())
          trace.debug4("Connection established");

        // set BO attributes and try again to log in to BO services
        setInteractive(connection, false);

        // try again to log in with user provided credentials
        nativeStatus = login(connection, username, password, boKey);

        if (nativeStatus == 0) {

          disconnect(connection);

          String msg = trace.error(18);
          showError(msg);
          return;
        }

        // double-check for cancel if login dialog is forced
        // and OK button clicked
        if (((Boolean) params.get(BOConstants.LOGIN_DIALOG_CANCELLED)).booleanValue()) {
          disconnect(connection);

          String msg = trace.error(18);
          showError(msg);
          return;
        }

        loggedIn = true;

      } else
        // first login attempt succeeded
        loggedIn = true;

      if (trace.isDebug4On())
        trace.debug4("Logged in");
    } catch (IllegalArgumentException iae) {
      // Native argument errors are logged and shown, and loggedIn stays false.
      trace.error(iae);
      String msg = trace.error(30, iae);
      showError(msg);
    }
  }

  /**
   * Asks the report manager for the value of a named parameter of the current report, passing null
   * as the last argument.
   */
  private String resolveParameter(String param) {
    String value =
      (String) CTReportManager.getReportManager().getParameterValue(
        report.getReportKey(), param, null);
    return value;
  }

  /**
   * When a connection exists, makes the BusinessObjects window interactive and visible. It then
   * queues the dialog on the Swing event thread and returns without waiting, so the report loop
   * continues at once.
   */
  private void showError(String errorMessage) {
    if (connection != 0L) {
      setInteractive(connection, true);
      setVisible(connection, true);
    }

    if (trace.isDebug1On())
      trace.debug1("Showing error dialog");

    // Decouple CTMessageDialog from the current thread
    Runnable popErrorDialog = new PopErrorDialog(errorMessage);

    SwingUtilities.invokeLater(popErrorDialog);

    // NB: the actual error dialog is instantiated on the EDT (Swing event
    // dispatch thread)
    return;
  }

  /**
   * Releases the connection handle through cleanUp if one exists, then tears down OLE; run calls
   * this when it ends.
   */
  public void shutdown() {
    if (connection != 0L) {
      if (trace.isDebug4On())
        trace.debug4("Shutdown of OLE connection");
      long[] toCloseObjects = new long[1];
      toCloseObjects[0] = connection;
      cleanUp(toCloseObjects);
    } else
      if (trace.isDebug4On())
        trace.debug4("Already cleaned connection");

    destroyOLE();
  }

  /**
   * Fetches the logger if it is null and writes the text at debug1 with a JNI prefix, falling back
   * to standard error when there is no logger.
   */
  private void debug(String text) {
    if (trace == null)
      trace = LoggingManager.getLogger(this.getClass());

    if (trace != null)
      trace.debug1("BODisplayReport JNI: " + text);
    else {
      System.err.println("trace is null");
      System.err.println("DEBUG: " + text);
    }
  }

  /**
   * On the event thread, builds the title and message prefix from the report dialogs bundle and
   * shows the error over the desktop frame.
   */
  private class PopErrorDialog implements Runnable {

    private final String errorMessage;

    public PopErrorDialog(String errorMessage) {
      super();

      this.errorMessage = errorMessage;
    }

    @Override
	public void run() {

      String title =
        CTResourceHelper.loadString(BUNDLE_REPORT_DIALOGS,
          "error.openreport.title");

      String message =
        CTResourceHelper.loadString(BUNDLE_REPORT_DIALOGS,
          "error.openreport.prefix");
      message += errorMessage;

      CTMessageDialog dialog =
        CTMessageDialog.createInstance(CTDesktopToolkit.getDesktopToolkit()
          .getDesktopFrame(), true);

      dialog.showErrorMessage(title, message);

      return;
    }
  }
}
