/*
 * Carries one search update onto the Swing event thread. The four-argument form appends a result
 * set and reports the running hit count; the two-argument form reports the final count.
 */
package com.caldazo.sm.gui.monitor.panel.find.dialog;

import com.caldazo.sm.gui.monitor.panel.find.SearchResultSet;

final class FindUpdateEvent implements Runnable {
  private static final int FIND_UPDATE = 1;
  private static final int FIND_FINISHED = 2;
  
  private SearchResultPanel p = null;
  private SearchResultSet s = null;
  private SearchCriteriaPanel cpanel = null;
  private int nb = 0;
  
  private int type = FIND_UPDATE;
  
  FindUpdateEvent(SearchResultPanel p, SearchResultSet s, SearchCriteriaPanel cpanel, int nb) {
    this.p = p;
    this.s = s;
    this.cpanel = cpanel;
    this.nb = nb;
    type = FIND_UPDATE;
  }
  
  FindUpdateEvent(SearchCriteriaPanel cpanel, int nb) {
    this.cpanel = cpanel;
    this.nb = nb;
    type = FIND_FINISHED;
  }
  
  /**
   * A finished event has no result panel or set, so only the criteria panel is called.
   */
  public void run() {
    if (type == FIND_UPDATE) {
      p.addResultSet(s);
      cpanel.findProcessing(nb);
    } else
      cpanel.findFinished(nb);
  }
}
