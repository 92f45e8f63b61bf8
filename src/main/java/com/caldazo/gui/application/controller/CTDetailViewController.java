package com.caldazo.gui.application.controller;

import com.caldazo.gui.application.spi.CTDetailViewInfo;
import com.caldazo.gui.application.view.CTDetailView;

/**
 * Drives a detail view: builds it once, then gives it what to show.
 */
public abstract class CTDetailViewController {

  /** The view, built by the first {@link #getView()}. */
  protected CTDetailView view = null;

  /**
   * @return a new view
   */
  public abstract CTDetailView buildView();

  /**
   * Called once the view is built.
   */
  public abstract void initialize();

  /**
   * Shows something in the view.
   *
   * @return whether the view can show it
   */
  public abstract boolean setDetailViewInfo(CTDetailViewInfo info);

  /**
   * Clears the view.
   */
  public abstract void reset();

  /**
   * @return the view, built and initialised on first call
   */
  public synchronized CTDetailView getView() {
    // The lock keeps two first calls from building two views.
    if (view == null) {
      view = buildView();
      // Runs after the view is assigned, so initialize can use the view field.
      initialize();
    }
    return view;
  }
}
