package com.caldazo.gui.util;

import javax.swing.ImageIcon;

/**
 * The product's name and images, from the bundle <code>gui/util/Branding</code>.
 */
public final class CTBrandingHelper {

  /** The branding bundle. */
  public static final String BRANDING_BUNDLE = "gui/util/Branding";

  /**
   * There are no instances; only the static methods are used.
   */
  private CTBrandingHelper() {
  }

  /**
   * @return the small icon of the product's frames, or null
   */
  public static ImageIcon getFrameIcon() {
    // A missing bundle, key or image gives null, since a null location makes loadIcon return null.
    return CTResourceHelper.loadIcon(CTResourceHelper.loadString(BRANDING_BUNDLE, "frame.icon"));
  }

  /**
   * @return the product name
   */
  public static String getProductName() {
    String name = CTResourceHelper.loadString(BRANDING_BUNDLE, "product.name");
    // A missing name gives an empty string, so callers can concatenate without a null check.
    return name == null ? "" : name;
  }
}
