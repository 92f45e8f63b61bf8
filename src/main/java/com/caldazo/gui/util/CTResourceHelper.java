package com.caldazo.gui.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;

import javax.swing.ImageIcon;

/**
 * Static helpers to load strings, icons, bundles and classes for the user interface.
 */
public final class CTResourceHelper {

  /**
   * The caches below are guarded by the class lock, taken by the synchronized static methods.
   */
  private static final CTLogger log = LoggingManager.getLogger(CTResourceHelper.class);

  /** Bundles already loaded, by name. */
  private static final Map bundles = new HashMap();

  /** Icons already loaded, by location. */
  private static final Map icons = new HashMap();

  private CTResourceHelper() {
  }

  /**
   * Loads (once) the named bundle.
   *
   * @param bundle the bundle name under "resources/"
   * @return the bundle, or <code>null</code> if it cannot be found
   */
  public static synchronized CTUILocalResource loadLocalResource(String bundle) {
    // A found bundle is cached for good. A missing one is not cached, so every later call tries
    // again and logs again.
    CTUILocalResource res = (CTUILocalResource) bundles.get(bundle);
    if (res == null) {
      try {
        res = new CTUILocalResource(bundle);
        bundles.put(bundle, res);
      }
      catch (MissingResourceException e) {
        log.error(e);
      }
    }
    return res;
  }

  /**
   * Loads a string of a bundle.
   *
   * @param bundle the bundle name under "resources/"
   * @param key the key
   * @return the string, or <code>null</code> if the bundle or the key is missing
   */
  public static String loadString(String bundle, String key) {
    CTUILocalResource res = loadLocalResource(bundle);
    // Both a missing bundle and a missing key come back as null.
    return res == null ? null : res.loadString(key);
  }

  /**
   * Loads an image from the classpath; a leading "/" is allowed.
   *
   * @param location the classpath location, e.g. "resources/gui/icons/find.png"
   * @return the icon, or <code>null</code> if it cannot be found
   */
  public static synchronized ImageIcon loadIcon(String location) {
    if (location == null)
      return null;
    // ClassLoader resource names take no leading "/", so "/a.png" and "a.png" load, and are
    // cached, as one entry.
    String path = location.startsWith("/") ? location.substring(1) : location;
    ImageIcon icon = (ImageIcon) icons.get(path);
    if (icon == null) {
      URL url = CTResourceHelper.class.getClassLoader().getResource(path);
      // A missing image is not cached, so each request warns again.
      if (url == null) {
        log.warn("icon not found: " + path);
        return null;
      }
      icon = new ImageIcon(url);
      icons.put(path, icon);
    }
    return icon;
  }

  /**
   * Loads a class by name.
   *
   * @param className the class name
   * @return the class
   * @throws ClassNotFoundException if the class cannot be found
   */
  public static Class forName(String className) throws ClassNotFoundException {
    // This initializes the class and uses this class's loader, not the caller's loader or the
    // thread context loader.
    return Class.forName(className, true, CTResourceHelper.class.getClassLoader());
  }
}
