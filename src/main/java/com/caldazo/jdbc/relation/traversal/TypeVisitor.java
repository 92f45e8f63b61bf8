package com.caldazo.jdbc.relation.traversal;

/**
 * This interface defines the Type Visitor within the iterator design pattern.
 *
 */
public interface TypeVisitor
{
  /**
   * This method will notify that the TypeHelper has been encountered.
   * @param helper The TypeHelper.
   * @exception TraversalException when unexpected event has occured.
   */
  public void visit(TypeHelper helper) throws TraversalException;
}
