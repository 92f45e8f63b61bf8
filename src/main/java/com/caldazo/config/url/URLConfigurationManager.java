/*
 * Maps a type and name to a properties file through URLConfigurationAdapter, loads it into a
 * URLPropertiesConfiguration and turns any location or read failure into a ConfigurationException
 * naming type/name. Listing names and environment lookups go straight to the adapter.
 */
package com.caldazo.config.url;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.spi.Configuration;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.lang.CTIllegalArgumentException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Configuration manager reading the properties files located by {@link URLConfigurationAdapter}.
 * Each lookup reads the file again, so a changed file is seen by the next lookup.
 */
public class URLConfigurationManager implements ConfigurationManager {

  /**
   * Values are returned as they are stored.
   */
  private static final PropertyDecoder PLAIN = new PropertyDecoder() {
    public String decode(String name, String value) {
      return value;
    }
  };

  public URLConfigurationManager() {
    super();
  }

  /**
   * @see ConfigurationManager#lookup(String, String)
   */
  public Configuration lookup(String type, String name) throws ConfigurationException {
    URL url = null;
    InputStream input = null;
    try {
      url = URLConfigurationAdapter.getPropertiesURL(type, name);
      input = URLConfigurationAdapter.getStream(url);
      // With the PLAIN decoder, the configuration gives back each value exactly as the file holds
      // it.
      URLPropertiesConfiguration configuration = new URLPropertiesConfiguration(PLAIN);
      configuration.load(input);
      return configuration;
    } catch (FileNotFoundException e) {
      throw new ConfigurationException("Configuration " + type + "/" + name + " not found: " + e.getMessage());
    } catch (IOException e) {
      throw new ConfigurationException("Configuration " + type + "/" + name + " can't be read: " + e.getMessage());
    } catch (CTIllegalArgumentException e) {
      throw new ConfigurationException(e);
    } finally {
      // Runs after a return as well as after a failure; a failed close is ignored so it cannot
      // replace the result or the first exception.
      if (input != null) {
        try {
          input.close();
        } catch (IOException e) {
        }
      }
    }
  }

  /**
   * @see ConfigurationManager#listNames(String)
   */
  public List<String> listNames(String type) throws ConfigurationException {
    try {
      return URLConfigurationAdapter.listNames(type);
    } catch (IOException e) {
      // Only the IOException's message is carried over, not the exception itself as cause.
      throw new ConfigurationException(e.getMessage());
    }
  }

  /**
   * @see URLConfigurationAdapter#getEnvProperty(String)
   */
  public String getEnvProperty(String key) {
    return URLConfigurationAdapter.getEnvProperty(key);
  }
}
