package com.caldazo.gui.control;

import com.caldazo.gui.util.CTResourceHelper;

import javax.swing.ImageIcon;

/**
 * The icons of the user interface, by name. The bundle <code>gui/control/CTIcon</code> maps each
 * icon name (e.g. "icon.find") to its image on the classpath.
 */
public final class CTIcon {

  /** The bundle mapping icon names to images. */
  public static final String ICON_BUNDLE = "gui/control/CTIcon";

  /**
   * Only static helpers, so there are no instances.
   */
  private CTIcon() {
  }

  /**
   * Returns the named icon.
   *
   * @param name the icon name, e.g. "icon.find"
   * @return the icon, or <code>null</code> if it is unknown
   */
  public static ImageIcon getIcon(String name) {
    // An unknown name gives a null location, and the result then depends on how loadIcon treats
    // null.
    String location = CTResourceHelper.loadString(ICON_BUNDLE, name);
    return CTResourceHelper.loadIcon(location);
  }
}
