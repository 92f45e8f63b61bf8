package com.caldazo.gui.control;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label of the user interface.
 */
public class CTLabel extends JLabel {

  public CTLabel() {
    super();
  }

  public CTLabel(String text) {
    super(text);
  }

  public CTLabel(Icon icon) {
    super(icon);
  }

  public CTLabel(String text, int horizontalAlignment) {
    super(text, horizontalAlignment);
  }

  public CTLabel(String text, Icon icon, int horizontalAlignment) {
    super(text, icon, horizontalAlignment);
  }

  /**
   * Loads text, mnemonic, tool tip and icon from a bundle (see {@link CTButtonHelper}).
   *
   * @param bundle the bundle name under "resources/"
   * @param key the key
   */
  public void loadResources(String bundle, String key) {
    // A label takes the JLabel branch. Its mnemonic is a displayed mnemonic, which passes focus to
    // the label's labelFor component.
    CTButtonHelper.load(this, bundle, key);
  }
}
