/*
 * Worker loop that takes reports from the queue, shows each one through a single
 * BONativeConnection, and shuts that connection down when the loop ends. A null report, a failed
 * connection, a failed login, a failed prepare or exhausted retries ends the loop, and BOConnector
 * then starts a new runner on the next display.
 */
package com.caldazo.sm.report.client.reporttool.bo;

public class BONativeRunner implements Runnable {

  private final BOMessageHandler trace;
  private final BONativeConnection connection;
  private final BOReportQueue queue;
  private BOReport report = null;
  private int retries = 0;
  private static final int RETRY_LIMIT = 3;

  public BONativeRunner(final BONativeConnection connection,
                        final BOReportQueue queue,
                        final BOMessageHandler logger) {
    this.trace = logger;
    this.connection = connection;
    this.queue = queue;
  }

  public void run() {

    boolean run = connection.init();
    if (!run) {
      trace.error(17);
    } else
      if (trace.isDebug1On())
        trace.debug1("BONativeRunner: Initted ole");

    while (run) {
      try {
        // get first element from report queue
        if (retries == 0) {
          // After a connection exception, retries is nonzero, so this is skipped and the same
          // report is tried again.
          report = queue.get();
        }

        if (report == null) {
          break;
        }

        if (connection.getConnection()) {

          if (!connection.isLoggedIn()) {
            connection.setInteractive(false);
            if (!connection.login())
              break;
          }

          if (trace.isDebug1On())
            trace.debug1("BONativeRunner: running: " + connection);

          if (!connection.prepare()) {
            break;
          }

          retries = 0;

          connection.showReport(report);

        } else {
          trace.showErrorDialog(29);
          break;
        }
      } catch (BONativeConnection.BOConnectionException e) {
        trace.error(45, e);
        connection.disconnect();

        // Example: three consecutive BOConnectionExceptions give retries 1, 2 and 3; the third
        // reaches RETRY_LIMIT and ends the loop.
        if (++retries >= RETRY_LIMIT) {
          trace.debug1("BONativeRunner: Failed to reconnect");
          break;
        }
      }
    }

    if (trace.isDebug1On())
      trace.debug1("BONativeRunner: shutdown: " + connection);
    connection.shutdown();
  }
}
