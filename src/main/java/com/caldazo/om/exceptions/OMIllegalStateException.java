package com.caldazo.om.exceptions;

/**
 * Thrown when a session, value or server is in a state that does not allow the call.
 */
public class OMIllegalStateException extends OMException
{
  /**
   * OMIllegalStateException is checked and unrelated to java.lang.IllegalStateException.
   */
  private static final long serialVersionUID = 1L;

  public OMIllegalStateException()
  {
    super();
  }

  public OMIllegalStateException(String message)
  {
    super(message);
  }

  public OMIllegalStateException(Throwable cause)
  {
    super(cause);
  }

  public OMIllegalStateException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
