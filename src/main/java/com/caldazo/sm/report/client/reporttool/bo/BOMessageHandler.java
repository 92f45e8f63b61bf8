/*
 * Logging and error-dialog operations that connection and runner code call instead of using a
 * logger directly; integer arguments are message keys for the logger.
 */
package com.caldazo.sm.report.client.reporttool.bo;

import java.awt.Component;

public interface BOMessageHandler {

  void nativeDebug(String msg);

  void error(int key);

  void error(Throwable th);

  void error(int key, Throwable th);

  boolean isDebug1On();

  void debug1(String msg);

  boolean isDebug3On();

  void debug3(String msg);

  void showErrorDialog(int msg);

  void showErrorDialog(int msg, Throwable th);

  void showErrorDialog(int msg, Object[] params);

  void showErrorDialog(int key, Component parent);

}
