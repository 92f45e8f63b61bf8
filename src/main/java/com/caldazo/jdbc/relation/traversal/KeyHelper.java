package com.caldazo.jdbc.relation.traversal;

import com.caldazo.jdbc.key.dictionary.KeyData;

/**
 * This interface will define the KeyHelper. It will expose the internals
 * of the Key to a KeyVisitor.
 *
 */
public interface KeyHelper
{
  /**
   * This method will return the name of the field.
   * @return The name of the field the key is associated with.
   */
  public String getFieldName();
  
  /**
   * This method will return the type of the key.
   * @return The type of the key.
   */
  public int getKeyType();
  
  /**
   * This method will return the data of the key.
   * @return The data of the key.
   */
  public KeyData getKeyData();
}
