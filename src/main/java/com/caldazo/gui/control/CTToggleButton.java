package com.caldazo.gui.control;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * A toggle button of the user interface.
 */
public class CTToggleButton extends JToggleButton {

  public CTToggleButton() {
    super();
  }

  public CTToggleButton(String text) {
    super(text);
  }

  public CTToggleButton(Icon icon) {
    super(icon);
  }

  /**
   * Loads text, mnemonic, tool tip and icon from a bundle (see {@link CTButtonHelper}).
   *
   * @param bundle the bundle name under "resources/"
   * @param key the key
   */
  public void loadResources(String bundle, String key) {
    // A toggle button takes the AbstractButton branch, so text, mnemonic and icon all apply.
    CTButtonHelper.load(this, bundle, key);
  }

  /**
   * Shows the button border only while the mouse is over it (tool bar style).
   */
  public void activateRollover() {
    setRolloverEnabled(true);
    setBorderPainted(false);
    setFocusPainted(false);
    // Each call adds another listener, so call this once.
    addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseEntered(java.awt.event.MouseEvent e) {
        // A disabled button keeps its border hidden.
        if (isEnabled())
          setBorderPainted(true);
      }
      public void mouseExited(java.awt.event.MouseEvent e) {
        setBorderPainted(false);
      }
    });
  }
}
