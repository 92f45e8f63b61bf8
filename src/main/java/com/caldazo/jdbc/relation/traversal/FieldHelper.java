package com.caldazo.jdbc.relation.traversal;

/**
 * This interface will expose the internal of the FieldDescriptors to a
 * KeyVisitor.
 *
 */
public interface FieldHelper
{
  /**
   * This method will return the name of the field.
   * @return The name of the field.
   */
  public String getFieldName();
  
  /**
   * This method will notify the TypeVisitor.
   * @param visitor The TypeVisitor.
   * @exception TraversalException when an exception is thrown by the visitor.
   */
  public void accept(TypeVisitor visitor) throws TraversalException;
  
  /**
   * This method will notify the KeyVisitor.
   * @param visitor The KeyVisitor.
   * @exception TraversalException when an exception is thrown by the visitor.
   */
  public void accept(KeyVisitor visitor) throws TraversalException;
}
