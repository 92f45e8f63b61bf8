package com.caldazo.jdbc.relation.traversal;

/**
 * The definition of the Type Element.
 *
 */
public interface TypeElement
{
  /**
   * The Visitor Pattern. This method will present the TypeVisitor with a TypeHelper.
   * @param visitor The TypeVisitor.
   * @exception TraversalException when an unexpected exception has occured.
   */
  public void accept(TypeVisitor visitor) throws TraversalException;
}
