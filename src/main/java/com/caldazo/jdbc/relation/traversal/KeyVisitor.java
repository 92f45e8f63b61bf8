package com.caldazo.jdbc.relation.traversal;

/**
 * This interface defines the Key Visitor within the iterator design pattern.
 *
 */
public interface KeyVisitor
{
  /**
   * This method will notify that the KeyHelper has been encountered.
   * @param helper The KeyHelper.
   * @exception TraversalException when an unexpected event has occured.
   */
  public void visit(KeyHelper helper) throws TraversalException;
}
