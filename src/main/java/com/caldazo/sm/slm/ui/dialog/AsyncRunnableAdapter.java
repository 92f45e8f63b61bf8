package com.caldazo.sm.slm.ui.dialog;

/**
 * Work run in the background by an {@link AsyncProgressDialog}, which it may update.
 */
public abstract class AsyncRunnableAdapter implements Runnable {

  /** The dialog showing the progress. */
  protected AsyncProgressDialog progressDialog = null;

  /**
   * Set by AsyncProgressDialog.startAsync before the work starts, and null until then.
   */
  public void setAsyncProgressDialog(AsyncProgressDialog dialog) {
    this.progressDialog = dialog;
  }

  public AsyncProgressDialog getAsyncProgressDialog() {
    return progressDialog;
  }
}
