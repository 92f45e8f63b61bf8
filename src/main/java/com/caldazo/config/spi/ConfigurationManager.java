package com.caldazo.config.spi;

import com.caldazo.config.ConfigurationException;

import java.util.List;

/**
 * Gives access to the configurations, each one named by a type (a slash separated path such as
 * "service/dom") and a name inside that type.
 */
public interface ConfigurationManager {

  /**
   * Read the configuration name of the given type.
   * @throws ConfigurationException if it doesn't exist or can't be read
   */
  Configuration lookup(String type, String name) throws ConfigurationException;

  /**
   * List the names of the configurations of the given type.
   * @throws ConfigurationException if the type can't be listed
   */
  List<String> listNames(String type) throws ConfigurationException;
}
