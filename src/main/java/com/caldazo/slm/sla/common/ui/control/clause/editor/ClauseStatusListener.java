package com.caldazo.slm.sla.common.ui.control.clause.editor;

/**
 * Interface implemented by classes interested in being notified about
 * clause status changes.
 * @see ClauseStatusEvent
 */
public interface ClauseStatusListener {
  /**
   * Called with the event describing the new clause status.
   */
  public void clauseStatusChanged(ClauseStatusEvent psme);
}
