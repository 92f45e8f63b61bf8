package com.caldazo.gui.control;

import com.caldazo.gui.util.CTResourceHelper;
import com.caldazo.gui.util.CTUILocalResource;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Creates buttons and loads the text, mnemonic, tool tip and icon of a control from a bundle.
 * For a key <code>k</code> the bundle holds <code>k</code> (the text) and optionally
 * <code>k.mnemonic</code>, <code>k.tooltip</code> and <code>k.icon</code> (an icon name of
 * {@link CTIcon}).
 */
public final class CTButtonHelper {

  /** The bundle of the common buttons (ok, cancel, apply, close, ...). */
  public static final String BUTTON_BUNDLE = "gui/control/CTButton";

  /**
   * Only static helpers, so there are no instances.
   */
  private CTButtonHelper() {
  }

  /**
   * Creates a common button (ok, cancel, ...).
   */
  public static CTButton createButton(String key) {
    return createButton(BUTTON_BUNDLE, key);
  }

  /**
   * Creates a button whose resources come from the given bundle.
   */
  public static CTButton createButton(String bundle, String key) {
    CTButton button = new CTButton();
    button.loadResources(bundle, key);
    return button;
  }

  /**
   * Loads a common button's resources.
   */
  public static void loadResources(CTButton button, String key) {
    button.loadResources(BUTTON_BUNDLE, key);
  }

  /**
   * Loads text, mnemonic, tool tip and icon of a control.
   *
   * @param c a button, menu item or label
   * @param bundle the bundle name under "resources/"
   * @param key the key
   */
  static void load(JComponent c, String bundle, String key) {
    CTUILocalResource res = CTResourceHelper.loadLocalResource(bundle);
    // With no bundle or no entry, the key itself becomes the text, so key "ok" alone shows "ok".
    String text = res == null ? null : res.loadString(key);
    if (text == null)
      text = key;
    String mnemonic = res == null ? null : res.loadString(key + ".mnemonic");
    String tooltip = res == null ? null : res.loadString(key + ".tooltip");
    String icon = res == null ? null : res.loadString(key + ".icon");
    // Menus and menu items are AbstractButtons and take this branch. Other components get only the
    // tool tip.
    if (c instanceof AbstractButton) {
      AbstractButton b = (AbstractButton) c;
      b.setText(text);
      // Only the first character is used, and an empty mnemonic is ignored.
      if (mnemonic != null && mnemonic.length() > 0)
        b.setMnemonic(mnemonic.charAt(0));
      // The icon name goes through CTIcon, which may give null for an unknown name.
      if (icon != null)
        b.setIcon(CTIcon.getIcon(icon));
    }
    else if (c instanceof JLabel) {
      JLabel l = (JLabel) c;
      l.setText(text);
      if (mnemonic != null && mnemonic.length() > 0)
        l.setDisplayedMnemonic(mnemonic.charAt(0));
      if (icon != null)
        l.setIcon(CTIcon.getIcon(icon));
    }
    // Without an entry, the current tool tip is kept.
    if (tooltip != null)
      c.setToolTipText(tooltip);
  }
}
