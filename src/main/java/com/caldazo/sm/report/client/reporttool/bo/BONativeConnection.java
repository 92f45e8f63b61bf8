/*
 * Abstract base holding one native BusinessObjects connection handle and the OLE lifecycle around
 * it; subclasses supply login, prepare and showReport. The expected order is init, then
 * getConnection, login when isLoggedIn is false, prepare and showReport for each report, and
 * finally shutdown. A handle of 0 means no connection, and getConnection reuses a nonzero handle.
 * setInteractive and setVisible turn a native result other than 1 into BOConnectionException,
 * which BONativeRunner catches in order to reconnect.
 */
package com.caldazo.sm.report.client.reporttool.bo;

public abstract class BONativeConnection {

  /**
   * Unchecked signal that a native call on the handle failed.
   */
  protected class BOConnectionException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public BOConnectionException() {}
  }

  protected boolean loggedIn = false;
  protected final BOMessageHandler trace;
  protected long connection = 0L;

  public BONativeConnection(final BOMessageHandler messageHandler) {
    this.trace = messageHandler;
  }

  public boolean init() {
    if (trace.isDebug1On())
      trace.debug1("BONativeConnection: init");
    return initOLE() != 0;
  }

  public boolean getConnection() {
    if (trace.isDebug1On())
      trace.debug1("BONativeConnection: getConnection");
    // get a connection to the report server
    if (connection == 0L) {
      connection = connect();
    }
    return connection != 0L;
  }

  protected void disconnect() {
    if (trace.isDebug1On())
      trace.debug1("BONativeConnection: disconnect: " + connection);
    if (connection != 0L) {
      // Failures while hiding are only logged, so the handle is still disconnected, released
      // through cleanUp and reset to 0.
      try {
        setVisible(false);
        setInteractive(false);
      } catch (BOConnectionException e) {
        trace.error(e);
      }
      disconnect(connection);
      cleanUp(new long[]{connection});
      connection = 0L;
    }
    // Cleared even when there was no handle, so the next connection always logs in again.
    loggedIn = false;
  }

  public void shutdown() {
    if (trace.isDebug1On())
      trace.debug1("BONativeConnection: shutdown: " + connection);
    // Releases the connection before OLE is torn down.
    disconnect();

    if (trace.isDebug1On())
      trace.debug1("BONativeConnection: destroyOLE");
    destroyOLE();
  }

  public abstract boolean login();

  public abstract boolean prepare();

  public abstract void showReport(BOReport report);

  public boolean isLoggedIn() {
    return loggedIn;
  }

  public void setInteractive(boolean isInteractive) {
    if (trace.isDebug1On())
      trace.debug1("BONativeConnection: setInteractive [" + isInteractive + "]: " + connection);
    int result = setInteractive(connection, isInteractive);
    // Example: a native result of 0 or -1 throws; only 1 passes.
    if (result != 1) throw new BOConnectionException();
  }

  public void setVisible(boolean isVisible) {
    if (trace.isDebug1On())
      trace.debug1("BONativeConnection: setVisible [" + isVisible + "]: " + connection);
    int result = setVisible(connection, isVisible);
    if (result != 1) throw new BOConnectionException();
  }

  protected void debug(String text) {
    trace.nativeDebug(text);
  }

  private native long connect();

  private native int disconnect(long conn);

  private native int initOLE();

  private native int destroyOLE();

  protected native int cleanUp(long[] handles) throws IllegalArgumentException;

  private native int setInteractive(long conn, boolean isInteractive);

  private native int setVisible(long conn, boolean isVisible);
  
  protected native int examinePrompts(long connection, long document,
          BONativeConnection connectionOwner, String[] paramNames, String[] paramValues)
          throws IllegalArgumentException;

  protected native int refreshDocument(long connection, long document);

  @Override
  public String toString() {
    StringBuilder buff = new StringBuilder();
    buff.append("connection=").append(connection);
    buff.append(", loggedIn=").append(loggedIn);
    return buff.toString();
  }

}
