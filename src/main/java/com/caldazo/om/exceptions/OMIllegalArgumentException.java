package com.caldazo.om.exceptions;

/**
 * Thrown when an argument given to an object model call is invalid.
 */
public class OMIllegalArgumentException extends OMException
{
  /**
   * UnsupportedAttributeException extends this class, so handlers for illegal arguments also catch
   * unknown attributes.
   */
  private static final long serialVersionUID = 1L;

  public OMIllegalArgumentException()
  {
    super();
  }

  public OMIllegalArgumentException(String message)
  {
    super(message);
  }

  public OMIllegalArgumentException(Throwable cause)
  {
    super(cause);
  }

  public OMIllegalArgumentException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
