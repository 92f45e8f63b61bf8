package com.caldazo.jdbc.relation.traversal;

import com.caldazo.jdbc.key.dictionary.Key;
import com.caldazo.jdbc.key.dictionary.KeyList;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;

/**
 * This class will traverse the given FieldDescroptors and present the information
 * to a KeyVisitor. This has been provided to allow the visitor design pattern to
 * be applied to the optimisations for tasks such as sql generation.
 *
 */
public class DefaultFieldHelper implements FieldHelper, TypeElement, KeyElement
{
  /**
   * The single instance of the KeyHelper object.
   */
  protected DefaultKeyHelper helper = null;
  
  /**
   * The single instance of the FieldDescriptor object.
   */
  protected FieldDescriptor field = null;
  
  /**
   * Construct an instance of this class.
   */
  public DefaultFieldHelper()
  {
    helper = new DefaultKeyHelper();
  }
  
  /**
   * This method will set the FieldDescriptor.
   * @param descriptor The FieldDescriptor.
   */
  public void setFieldDescriptor(FieldDescriptor descriptor)
  {
    field = descriptor;
  }

  /**
   * This method will return the name of the field.
   * @return The name of the field.
   */
  public String getFieldName()
  {
    return field.getFieldName();
  }
  
  /**
   * This method will notify the TypeVisitor.
   * @param visitor The TypeVisitor.
   * @exception TraversalException when an exception is thrown by the visitor.
   */
  public void accept(TypeVisitor visitor) throws TraversalException
  {
    // The FieldDescriptor itself is passed as the TypeHelper the visitor sees.
    visitor.visit(field);
  }
  
  /**
   * This method will notify the KeyVisitor.
   * @param visitor The KeyVisitor.
   * @exception TraversalException when an exception is thrown by the visitor.
   */
  public void accept(KeyVisitor visitor) throws TraversalException
  {
    KeyList keys = field.getRelationKeys();
    int count = keys.size();
    
    // Loop over the keys.
    Key key = null;
    // The field name is set once before the loop because it is the same for every key; only the
    // key changes per visit.
    helper.setFieldName(field.getFieldName());
    for (int index = 0; index < count; index++)
    {
      // One helper instance is reused for every key, so a visitor must read what it needs during
      // visit and not keep the helper.
      key = (Key)keys.get(index);
      helper.setKey(key);
      visitor.visit(helper);
    }
  }
}
