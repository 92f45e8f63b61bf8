package com.caldazo.gui.util;

import com.caldazo.util.LocalResource;

import java.util.Enumeration;

import javax.swing.ImageIcon;

/**
 * A localised resource bundle for user interface strings, mnemonics and icons.
 * The bundle name is resolved under "resources/" on the classpath.
 */
public class CTUILocalResource extends LocalResource {

  /**
   * Creates an empty resource; nothing is loaded until <code>load</code> is called.
   */
  public CTUILocalResource() {
    super();
  }

  /**
   * Creates the resource and loads the named bundle.
   *
   * @param resource name of the bundle, e.g. "gui/control/CTButton"
   */
  public CTUILocalResource(String resource) {
    super(resource);
  }

  /**
   * Loads the icon whose classpath location is the value of the given key.
   *
   * @param key the key of the icon location
   * @return the icon, or <code>null</code> if the key or the image is missing
   */
  public ImageIcon loadIcon(String key) {
    // The location goes through CTResourceHelper, so the icon is cached and a leading "/" is
    // accepted.
    String location = loadString(key);
    if (location == null)
      return null;
    return CTResourceHelper.loadIcon(location);
  }

  /**
   * Loads the first character of the value of the given key (a mnemonic).
   *
   * @param key the key
   * @return the character, or 0 if the key is missing or empty
   */
  public char loadChar(String key) {
    // A result of 0 means no mnemonic; any characters after the first are ignored.
    String value = loadString(key);
    if (value == null || value.length() == 0)
      return 0;
    return value.charAt(0);
  }

  /**
   * @return the keys of the loaded bundle
   */
  public Enumeration getKeys() {
    return getResourceBundle().getKeys();
  }
}
