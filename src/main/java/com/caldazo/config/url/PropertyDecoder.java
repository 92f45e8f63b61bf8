package com.caldazo.config.url;

/**
 * Decodes a property value before a configuration returns it.
 */
public interface PropertyDecoder {

  /**
   * @param name the property name
   * @param value the value as stored, may be null
   * @return the value to return to the caller
   */
  String decode(String name, String value);
}
