package com.caldazo.om.exceptions;

/**
 * Thrown when a relation would break the cardinality of its role.
 */
public class CardinalityException extends OMException
{
  /**
   * A fixed serialVersionUID keeps the serialized form of this exception stable.
   */
  private static final long serialVersionUID = 1L;

  public CardinalityException()
  {
    super();
  }

  public CardinalityException(String message)
  {
    super(message);
  }

  public CardinalityException(Throwable cause)
  {
    super(cause);
  }

  public CardinalityException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
