/*
 * Reports that an entity could not be updated. Each of the four constructors passes its message,
 * its cause or both straight to OMException.
 */
package com.caldazo.om.exceptions;

/**
 * Thrown when an entity could not be updated.
 */
public class UpdateException extends OMException
{
  private static final long serialVersionUID = 1L;

  public UpdateException()
  {
    super();
  }

  public UpdateException(String message)
  {
    super(message);
  }

  public UpdateException(Throwable cause)
  {
    super(cause);
  }

  public UpdateException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
