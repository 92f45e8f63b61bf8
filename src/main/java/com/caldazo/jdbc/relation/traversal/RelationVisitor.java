package com.caldazo.jdbc.relation.traversal;

/**
 * This interface defines the Relation Visitor within the iterator design pattern.
 *
 */
public interface RelationVisitor
{
  /**
   * This method will notify that the RelationHelper has been encountered.
   * @param helper The RelationHelper.
   * @exception TraversalException when unexpected event has occured.
   */
  public void visit(RelationHelper helper) throws TraversalException;
}
