package com.caldazo.slm.sla.common.ui.control.clause.editor;

/**
 * Event object carrying a clause status message and code to its listeners.
 *
 * @see ClauseStatusListener
 */
public class ClauseStatusEvent {
  /**
   * The message and code are fixed at construction; there are no setters.
   */
  String statusMessage;
  int statusCode;

  /**
   * Constructor for ClauseStatusEvent
   *
   * @param msg the status message
   * @param status the status code
   */
  public ClauseStatusEvent(String msg, int status) {
    this.statusMessage = msg;
    statusCode = status;
  }

  public String getStatusMessage() {
    return statusMessage;
  }

  public int getStatusCode() {
    return statusCode;
  }

}
