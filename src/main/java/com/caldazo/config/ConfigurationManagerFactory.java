package com.caldazo.config;

import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLConfigurationManager;

/**
 * Access point to the process configuration manager.
 */
public final class ConfigurationManagerFactory {

  /**
   * One URLConfigurationManager is made when this class is initialised; every caller of
   * getInstance gets this same one.
   */
  private static final ConfigurationManager manager = new URLConfigurationManager();

  private ConfigurationManagerFactory() {}

  /**
   * @return the configuration manager of the process
   */
  public static ConfigurationManager getInstance() {
    return manager;
  }
}
