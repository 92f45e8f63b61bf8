package com.caldazo.jdbc.relation.traversal;

import com.caldazo.jdbc.key.dictionary.Key;
import com.caldazo.jdbc.key.dictionary.KeyData;

/**
 * This class presents one Key of a field to a KeyVisitor. A single instance is
 * reused by DefaultFieldHelper for every key of a field.
 *
 */
public class DefaultKeyHelper implements KeyHelper
{
  /**
   * The name of the field the key is associated with.
   */
  protected String fieldName = null;

  /**
   * The current key.
   */
  protected Key key = null;

  /**
   * This method will set the name of the field.
   * @param fieldName The name of the field.
   */
  public void setFieldName(String fieldName)
  {
    // The field name is kept across setKey calls, so it needs setting only once per field.
    this.fieldName = fieldName;
  }

  /**
   * This method will set the current key.
   * @param key The key.
   */
  public void setKey(Key key)
  {
    // This replaces the previous key, and the helper then reports only this one.
    this.key = key;
  }

  /**
   * This method will return the name of the field.
   * @return The name of the field the key is associated with.
   */
  public String getFieldName()
  {
    return fieldName;
  }

  /**
   * This method will return the type of the key.
   * @return The type of the key.
   */
  public int getKeyType()
  {
    // setKey must have been called first, because the key is null until then.
    return key.getKeyType();
  }

  /**
   * This method will return the data of the key.
   * @return The data of the key.
   */
  public KeyData getKeyData()
  {
    return key.getKeyData();
  }
}
