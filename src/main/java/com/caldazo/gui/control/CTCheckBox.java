package com.caldazo.gui.control;

import javax.swing.JCheckBox;

/**
 * A check box of the user interface.
 */
public class CTCheckBox extends JCheckBox {

  public CTCheckBox() {
    super();
  }

  public CTCheckBox(String text) {
    super(text);
  }

  public CTCheckBox(String text, boolean selected) {
    super(text, selected);
  }

  /**
   * Loads text, mnemonic, tool tip and icon from a bundle (see {@link CTButtonHelper}).
   *
   * @param bundle the bundle name under "resources/"
   * @param key the key
   */
  public void loadResources(String bundle, String key) {
    // A check box takes the AbstractButton branch, so text, mnemonic and icon all apply.
    CTButtonHelper.load(this, bundle, key);
  }
}
