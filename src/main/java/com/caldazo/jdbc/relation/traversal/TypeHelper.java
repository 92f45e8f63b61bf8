package com.caldazo.jdbc.relation.traversal;

import com.caldazo.jdbc.relation.dictionary.FieldConstraints;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;

/**
 * This interface will expose the internal of the FieldDescriptors to a
 * TypeVisitor.
 *
 */
public interface TypeHelper
{
  /**
   * This method will return the name of the field.
   * @return The name of the field.
   */
  public String getFieldName();
  
  /**
   * This method will return the type descriptor object for this field.
   * @return The type descriptor.
   */
  public TypeDescriptor getFieldType();
  
  /**
   * This method will return the constraints for this field. This may be
   * interesting information for sql generation or LOV validation.
   * @return The constraints on this field.
   */
  public FieldConstraints getFieldConstraints();
}
