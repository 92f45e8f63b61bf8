package com.caldazo.jdbc.relation.traversal;

/**
 * The definition of the Relation Element.
 *
 */
public interface RelationElement
{
  /**
   * The Visitor Pattern. This method will present the RelationVisitor with a 
   * RelationHelper.
   * @param visitor The RelationVisitor.
   * @exception TraversalException when an unexpected exception has occured.
   */
  public void accept(RelationVisitor visitor) throws TraversalException;
}
