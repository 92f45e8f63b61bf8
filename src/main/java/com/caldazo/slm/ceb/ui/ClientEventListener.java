package com.caldazo.slm.ceb.ui;

import com.caldazo.sen.spi.SEN;

/**
 * Told of the events the client event broker receives, and of the broker's state.
 */
public interface ClientEventListener {

  void onCebEvent(SEN sen);

  void cebServiceAvailable();

  void cebServiceUnavailable();

  /**
   * Sent just before cebServiceAvailable on every successful activation after the first.
   */
  void cebServiceRestarted();
}
