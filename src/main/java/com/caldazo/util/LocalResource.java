package com.caldazo.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * LocalResource.java
 * <p>
 * 
 * Utility class to simplify loading of a resource. The user should not
 * need to prepend any path string. The default is the resources directory which
 * resides in the same jar or classpath as this class.
 */

public class LocalResource {

  protected static final String RESOURCES = "resources";

  protected static final String SEPARATOR = "/";

  private ResourceBundle parameters = null;

  protected CTLogger category = null;

  /**
   * Create a new empty LocalResource. Nothing is loaded until
   * <code>load</code> is called.
   */
  public LocalResource() {
    this.category = LoggingManager.getLogger(this.getClass());
  }

  /**
   * Create a new LocalResource from the specified file. The language is
   * determined by the specified <code>Locale</code>
   * 
   * @param resource
   *          Name of resource to load
   * @param locale
   *          Language of resource to load
   */
  public LocalResource(String resource, Locale locale) {
    this();
    // Names are resolved under "resources/" on the classpath. Loading happens in the constructor,
    // so a missing bundle throws MissingResourceException from new.
    resource = prepend(resource);
    load(resource, locale);
  }

  /**
   * Create a new LocalResource from the specified file.
   * 
   * @param resource
   *          Name of resource to load
   */
  public LocalResource(String resource) {
    this();
    resource = prepend(resource);
    load(resource);
  }

  /**
   * Adds the "resources/" prefix only when it is not already there, so applying it twice is
   * harmless: "a" becomes "resources/a", and "resources/a" stays the same.
   */
  protected String prepend(String resource) {
    if (resource == null)
      throw new IllegalArgumentException(this.category.error(10));

    String resourceRoot = RESOURCES.concat(SEPARATOR);
    String full = null;

    if (resource.startsWith(resourceRoot))
      full = resource;
    else
      full = resourceRoot.concat(resource);

    return full;
  }

  /**
   * Loads the properties into memory.
   * 
   * @param resource
   *          Name of resource to load
   */
  public void load(String resource) {
    // ResourceBundle.getBundle caches bundles, so a second load of the same name may return the
    // cached bundle.
    parameters = ResourceBundle.getBundle(resource);
  }

  /**
   * Loads the properties into memory. The language is
   * determined by the specified <code>Locale</code>
   * 
   * @param resource
   *          Name of resource to load
   * @param locale
   *          Language of resource to load
   */
  protected void load(String resource, Locale locale) {
    parameters = ResourceBundle.getBundle(resource, locale);
  }

  /**
   * Loads the value of a localized system attribute.
   * 
   * @param resource The localized system attribute to read
   * @return The value of the requested attribute. <code>null</code> is
   *         returned if the attribute was not found in the resource.
   */
  public String loadString(String resource) {
    if (resource == null)
      return null;

    String result = null;

    try {
      // Before any load, parameters is null and this throws NullPointerException, which the catch
      // does not cover.
      result = parameters.getString(resource);
    } catch (MissingResourceException mre) {
      // A missing attribute yields null.
    }

    return result;
  }

  /**
   * Returns instance's <code>ResourceBundle</code>
   * 
   * @return The <code>ResourceBundle</code>
   */
  public ResourceBundle getResourceBundle() {
    return this.parameters;
  }

  /**
   * Loads the value of an integer system attribute.
   * 
   * @param resource The system attribute to read
   * @return The value of the requested attribute.
   */
  public int loadInt(String resource) {
    if (resource == null) {
      throw new IllegalArgumentException(category.error(13));
    }

    // Unlike loadString, a missing key throws MissingResourceException here, and a non-numeric
    // value throws NumberFormatException.
    String value = this.parameters.getString(resource);
    return Integer.parseInt(value);
  }

}
