package com.caldazo.gui.control;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * A menu item of the user interface.
 */
public class CTMenuItem extends JMenuItem {

  public CTMenuItem() {
    super();
  }

  public CTMenuItem(String text) {
    super(text);
  }

  public CTMenuItem(String text, Icon icon) {
    super(text, icon);
  }

  public CTMenuItem(Action action) {
    super(action);
  }

  /**
   * Loads text, mnemonic, tool tip and icon from a bundle (see {@link CTButtonHelper}).
   *
   * @param bundle the bundle name under "resources/"
   * @param key the key
   */
  public void loadResources(String bundle, String key) {
    // A JMenuItem is an AbstractButton, so text, mnemonic, icon and tool tip all come from the
    // bundle.
    CTButtonHelper.load(this, bundle, key);
  }
}
