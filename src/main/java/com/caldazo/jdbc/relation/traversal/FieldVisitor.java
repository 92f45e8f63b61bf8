package com.caldazo.jdbc.relation.traversal;

/**
 * This interface defines the Field Visitor within the iterator design pattern.
 *
 */
public interface FieldVisitor
{
  /**
   * This method will notify that the FieldHelper has been encountered.
   * @param helper The FieldHelper.
   * @exception TraversalException when unexpected event has occured.
   */
  public void visit(FieldHelper helper) throws TraversalException;
}
