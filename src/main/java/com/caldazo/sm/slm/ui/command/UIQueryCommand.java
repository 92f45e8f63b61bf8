package com.caldazo.sm.slm.ui.command;

import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;

/**
 * A query on a server session: the service makes the query value named by the command, lets the
 * command fill it in, runs it and hands the command the results.
 */
public interface UIQueryCommand extends UICommand {

  /**
   * Names the query value the service makes. That same value is then passed to populateQueryValue
   * to be filled in.
   */
  String getQueryValueName();

  void populateQueryValue(QueryValue query) throws Exception;

  boolean isCancelled();

  void setCancelled(boolean cancelled);

  /**
   * Takes the results.
   */
  void execute(EntityValueIterator iterator) throws Exception;
}
