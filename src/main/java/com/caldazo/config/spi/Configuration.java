package com.caldazo.config.spi;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Properties;

/**
 * A set of named settings, as returned by {@link ConfigurationManager#lookup(String, String)}.
 */
public interface Configuration extends Serializable {

  /**
   * @return the value of the property, null if it is missing
   */
  String getProperty(String name);

  /**
   * @return the value of the property, def if it is missing
   */
  String getProperty(String name, String def);

  /**
   * @return a copy of all the properties
   */
  Properties getProperties();

  /**
   * @return an iterator on the property names
   */
  Iterator iterator();
}
