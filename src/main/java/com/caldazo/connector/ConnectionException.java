package com.caldazo.connector;

import com.caldazo.lang.CTException;

/**
 * This Exception subclass indicates some error situation encountered by a
 * connection.
 * 
 * @see com.caldazo.lang.CTException
 */
public class ConnectionException extends CTException {

  /**
   * Identifier for SERIALIZATION API.
   */
  private static final long serialVersionUID = 3547691089180157490L;

  /**
   * The default constructor with no arguments. Calls the parent class
   * constructor with the same signature.
   */
  public ConnectionException() {
    // Builds an exception with no reason, using the parent's no-argument constructor.
    super();
  } // end constructor

  /**
   * The constructor to be used by the vast majority of constructor's calls.
   * Calls the parent class constructor with the same signature.
   * @param reason A String object indicating the reason for this exception.
   */
  public ConnectionException(String reason) {
    // The reason text is passed up unchanged.
    super(reason);
  } // end constructor

  /**
   * The constructor to be used when the exception that causes this one to be
   * thrown in indeed an Exception. Calls the parent class constructor with the
   * same signature.
   * @param exception The exception that caused this one to occur.
   */
  public ConnectionException(Exception exception) {
    // The causing exception is passed up, so callers can wrap any failure in a ConnectionException
    // without losing it.
    super(exception);
  } // end constructor
} // end ConnectionException
