/*
 * Background search job: run walks the container's panels in index order and searches each with
 * the criteria. It posts each non-null result set, with a running hit total, to the Swing event
 * thread, then a final event with the total. stop ends the loop before the next panel.
 */
package com.caldazo.sm.gui.monitor.panel.find.dialog;

import com.caldazo.sm.gui.monitor.panel.ContainerController;
import com.caldazo.sm.gui.monitor.panel.find.SearchResultSet;
import com.caldazo.sm.gui.monitor.panel.find.StringCriteria;

import javax.swing.SwingUtilities;

class FindProcessor implements Runnable {
  protected boolean stopped = false;
  private ContainerController container = null;
  private SearchResultPanel panel = null;
  private StringCriteria criteria = null;
  private SearchCriteriaPanel cpanel = null;
  
  public FindProcessor(ContainerController c, SearchResultPanel p, StringCriteria s, SearchCriteriaPanel cpanel) {
    this.container = c;
    this.panel = p;
    this.criteria = s;
    this.cpanel = cpanel;
  }
  
  public void run() {
    stopped = false;
    int nb = 0;
    if (this.container != null) {
      for(int index=0; index<container.getPanelCount() && !stopped; index++) {
        SearchResultSet set = container.search(criteria, index);
        if (set != null) {
          // The count is cumulative: if two panels yield 3 and then 2 results, the updates carry 3
          // and 5.
          nb += set.getResultList().size();
          FindUpdateEvent e = new FindUpdateEvent(panel, set, cpanel, nb);
          SwingUtilities.invokeLater(e);
        }
      }
      // This is posted even after stop, but not when the container is null.
      SwingUtilities.invokeLater(new FindUpdateEvent(cpanel, nb));
    }
  }
  
  public void stop() {
    stopped = true;
  }
}
