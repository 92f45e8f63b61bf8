/*
 * Callback contract for reacting when an SLA event entity is created or deleted.
 */
package com.caldazo.sm.gui.monitor.slaevent.table;

public interface SlaEntityListener {
  public void createEntityEvent(SlaEventEntity entity);
  public void deleteEntityEvent(SlaEventEntity entity);
}
