package com.caldazo.jdbc.relation.traversal;

/**
 * The definition of the Key Element.
 *
 */
public interface KeyElement
{
  /**
   * The Visitor Pattern. This method will present the KeyVisitor with a KeyHelper.
   * @param visitor The KeyVisitor.
   * @exception TraversalException when an unexpected exception has occured.
   */
  public void accept(KeyVisitor visitor) throws TraversalException;
}
