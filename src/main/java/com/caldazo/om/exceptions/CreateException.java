/*
 * A checked object-model exception for failed entity creation; DuplicateKeyException extends it,
 * so catching CreateException also catches duplicate keys.
 */
package com.caldazo.om.exceptions;

/**
 * Thrown when an entity could not be created.
 */
public class CreateException extends OMException
{
  private static final long serialVersionUID = 1L;

  public CreateException()
  {
    super();
  }

  public CreateException(String message)
  {
    super(message);
  }

  public CreateException(Throwable cause)
  {
    super(cause);
  }

  public CreateException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
