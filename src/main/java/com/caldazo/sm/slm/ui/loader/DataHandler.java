package com.caldazo.sm.slm.ui.loader;

import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;

import javax.swing.JProgressBar;

/**
 * Builds a query and takes its results for a {@link GenericDataLoader}.
 */
public interface DataHandler {

  String handleGetQueryValueName();

  void handlePopulateQueryValue(QueryValue query) throws Exception;

  void handleEntityIterator(EntityValueIterator iterator) throws Exception;

  /**
   * Sets the bar showing the progress of the results.
   */
  void setProgressBar(JProgressBar progressBar);

  /**
   * AsyncLoaderDialog sets this to true when its cancel is pressed.
   */
  void setCancelled(boolean cancelled);

  /**
   * Whether a cancel has been set, so the handler can stop taking results.
   */
  boolean wasCancelled();
}
