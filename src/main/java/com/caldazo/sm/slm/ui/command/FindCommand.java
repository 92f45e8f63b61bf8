package com.caldazo.sm.slm.ui.command;

import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.sm.slm.ui.loader.DataHandler;

/**
 * A query whose query value and results are handled by a {@link DataHandler}.
 */
public class FindCommand extends GenericUICommand implements UIQueryCommand {

  private DataHandler handler = null;
  /**
   * Volatile so that a cancel set on one thread is seen by the thread that hands over the results.
   */
  private volatile boolean cancelled = false;

  public void setEntityIteratorHandler(DataHandler handler) {
    this.handler = handler;
  }

  /**
   * A handler must be set first, or these calls fail with a NullPointerException.
   */
  public String getQueryValueName() {
    return handler.handleGetQueryValueName();
  }

  public void populateQueryValue(QueryValue query) throws Exception {
    handler.handlePopulateQueryValue(query);
  }

  public void execute(EntityValueIterator iterator) throws Exception {
    // A null iterator, or results that arrive after a cancel, are dropped and never reach the
    // handler.
    if (iterator != null && !cancelled)
      handler.handleEntityIterator(iterator);
  }

  /**
   * A find runs through a service's query; on its own it does nothing.
   */
  public void execute() {
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
  }
}
