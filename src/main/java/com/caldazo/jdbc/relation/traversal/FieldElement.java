package com.caldazo.jdbc.relation.traversal;

/**
 * The definition of the Field Element.
 *
 */
public interface FieldElement
{
  /**
   * The Visitor Pattern. This method will present the FieldVisitor with a FieldHelper.
   * @param visitor The FieldVisitor.
   * @exception TraversalException when an unexpected exception has occured.
   */
  public void accept(FieldVisitor visitor) throws TraversalException;
}
