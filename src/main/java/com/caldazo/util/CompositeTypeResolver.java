package com.caldazo.util;

/**
 * CompositeTypeResolver.java
 * <p>
 *
 * Implemented by types belonging to an ensemble to expose their components by name.
 */
public interface CompositeTypeResolver {

  /**
   * Retrieves the value of a component of the implementing instance.
   * @param cpname The name of the component which value is to be retrieved.
   * @return The value of the component.
   */
  Object getComponentValue(String cpname);

  /**
   * Sets the value of a component of the implementing instance.
   * @param cpname The name of the component which value is to be set.
   * @param value The new value of the component.
   */
  void setComponentValue(String cpname,Object value);

}
