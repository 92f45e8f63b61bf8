/*
 * A checked object-model exception for operations a session does not support; it extends
 * OMException and is unrelated to java.lang.UnsupportedOperationException, despite sharing its
 * simple name.
 */
package com.caldazo.om.exceptions;

/**
 * Thrown when a session does not support the requested operation.
 */
public class UnsupportedOperationException extends OMException
{
  private static final long serialVersionUID = 1L;

  public UnsupportedOperationException()
  {
    super();
  }

  public UnsupportedOperationException(String message)
  {
    super(message);
  }

  public UnsupportedOperationException(Throwable cause)
  {
    super(cause);
  }

  public UnsupportedOperationException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
