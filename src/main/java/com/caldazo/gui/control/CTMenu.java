package com.caldazo.gui.control;

import javax.swing.Action;
import javax.swing.JMenu;

/**
 * A menu of the user interface.
 */
public class CTMenu extends JMenu {

  public CTMenu() {
    super();
  }

  public CTMenu(String text) {
    super(text);
  }

  public CTMenu(Action action) {
    super(action);
  }

  /**
   * Loads text, mnemonic, tool tip and icon from a bundle (see {@link CTButtonHelper}).
   *
   * @param bundle the bundle name under "resources/"
   * @param key the key
   */
  public void loadResources(String bundle, String key) {
    // A JMenu is an AbstractButton, so text, mnemonic, icon and tool tip all come from the bundle.
    CTButtonHelper.load(this, bundle, key);
  }
}
