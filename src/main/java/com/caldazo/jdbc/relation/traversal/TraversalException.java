package com.caldazo.jdbc.relation.traversal;

/**
 * A simple exception class for reporting problems related to the iterator pattern.
 *
 */
public class TraversalException extends Exception
{
  /**
   * Construct an instance of this class.
   */
  public TraversalException()
  {
    super();
  }
  
  /**
   * Construct an instance of this class.
   * @param reason A meaningful String that explains the cause of this exception.
   */
  public TraversalException(String reason)
  {
    // A null reason becomes an empty message, so getMessage never returns null here.
    super(reason == null ? "" : reason);
  }
  
  /**
   * Construct an instance of this class.
   * @param exception An exception that caused the need to raise this exception.
   */
  public TraversalException(Exception exception)
  {
    // Only the cause's message is kept, not the cause itself; a null cause gives an empty message.
    super(exception == null ? "" : exception.getMessage());
  }
}
