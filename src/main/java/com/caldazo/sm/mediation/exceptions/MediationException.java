package com.caldazo.sm.mediation.exceptions;

import com.caldazo.sm.sqm.shared.exceptions.common.AdapterException;

/**
 * Used to indicate a problem detected during mediation.
 */
public class MediationException extends AdapterException {

  /**
   * Basic constructor.
   */
  public MediationException() {
  }

  /**
   * @param reason String description of the problem
   */
  public MediationException(String reason) {
    // A null reason becomes an empty message.
    super(reason == null ? "" : reason);
  }

  public MediationException(Exception exception) {
    // Only the message of the cause is kept; the cause itself and its stack trace are not passed
    // on.
    super(exception == null ? "" : exception.getMessage());
  }
}
