package com.caldazo.om.exceptions;

/**
 * Thrown when no entity (or session) matches the given key or name.
 */
public class ObjectNotFoundException extends OMException
{
  /**
   * Sessions as well as entities are reported missing through this exception.
   */
  private static final long serialVersionUID = 1L;

  public ObjectNotFoundException()
  {
    super();
  }

  public ObjectNotFoundException(String message)
  {
    super(message);
  }

  public ObjectNotFoundException(Throwable cause)
  {
    super(cause);
  }

  public ObjectNotFoundException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
