package com.caldazo.sm.slm.ui.loader;

import com.caldazo.sm.slm.ui.dialog.AsyncRunnableAdapter;

/**
 * Loads data in the background (while a progress dialog shows) through a {@link DataHandler}.
 */
public abstract class GenericDataLoader extends AsyncRunnableAdapter {

  /** Handles the query and its results. */
  protected DataHandler handler = null;

  /**
   * Null until set. The loading work runs its query and takes results through this handler.
   */
  public void setDataHandler(DataHandler handler) {
    this.handler = handler;
  }
}
