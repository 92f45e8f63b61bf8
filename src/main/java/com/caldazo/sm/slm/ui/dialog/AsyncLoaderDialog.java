/*
 * Progress dialog for a data loader: it registers itself with the loader when built, and on cancel
 * it marks the handler cancelled.
 */
package com.caldazo.sm.slm.ui.dialog;

import com.caldazo.sm.slm.ui.loader.DataHandler;
import com.caldazo.sm.slm.ui.loader.GenericDataLoader;

import java.awt.Frame;

/**
 * The progress dialog of a {@link GenericDataLoader}: cancel tells the loader's handler.
 */
public class AsyncLoaderDialog extends AsyncProgressDialog {

  private final DataHandler handler;

  public AsyncLoaderDialog(Frame owner, boolean modal, boolean cancellable, GenericDataLoader loader, DataHandler handler) {
    // No cancel callback is passed because cancelled is overridden below.
    super(owner, modal, cancellable, null);
    this.handler = handler;
    loader.setAsyncProgressDialog(this);
  }

  protected void cancelled() {
    if (handler != null)
      handler.setCancelled(true);
  }
}
