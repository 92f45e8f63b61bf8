package com.caldazo.om.exceptions;

/**
 * Base class of the checked exceptions of the object model.
 */
public class OMException extends Exception
{
  /**
   * OMException and its subclasses are checked exceptions, so every throws clause that names them
   * must be handled.
   */
  private static final long serialVersionUID = 1L;

  public OMException()
  {
    super();
  }

  public OMException(String message)
  {
    super(message);
  }

  public OMException(Throwable cause)
  {
    super(cause);
  }

  public OMException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
