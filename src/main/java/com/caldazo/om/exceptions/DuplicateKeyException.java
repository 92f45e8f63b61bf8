package com.caldazo.om.exceptions;

/**
 * Thrown when an entity could not be created because its key already exists.
 */
public class DuplicateKeyException extends CreateException
{
  /**
   * This class extends CreateException. The loc package's class of the same name does not.
   */
  private static final long serialVersionUID = 1L;

  public DuplicateKeyException()
  {
    super();
  }

  public DuplicateKeyException(String message)
  {
    super(message);
  }

  public DuplicateKeyException(Throwable cause)
  {
    super(cause);
  }

  public DuplicateKeyException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
