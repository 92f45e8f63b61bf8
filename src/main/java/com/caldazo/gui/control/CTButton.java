package com.caldazo.gui.control;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A push button of the user interface.
 */
public class CTButton extends JButton {

  public CTButton() {
    super();
  }

  public CTButton(String text) {
    super(text);
  }

  public CTButton(Icon icon) {
    super(icon);
  }

  public CTButton(Action action) {
    super(action);
  }

  /**
   * Loads text, mnemonic, tool tip and icon from a bundle (see {@link CTButtonHelper}).
   *
   * @param bundle the bundle name under "resources/"
   * @param key the key
   */
  public void loadResources(String bundle, String key) {
    CTButtonHelper.load(this, bundle, key);
  }

  /**
   * Sets the help shown for this control as its tool tip.
   *
   * @param title the help title, may be null
   * @param text the help text, may be null
   */
  public void setHelpInfo(String title, String text) {
    // The text wins over the title. If both are null, the tool tip is removed.
    setToolTipText(text == null ? title : text);
  }

  /**
   * Shows the button border only while the mouse is over it (tool bar style).
   */
  public void activateRollover() {
    setRolloverEnabled(true);
    // The border stays hidden until the mouse enters.
    setBorderPainted(false);
    setFocusPainted(false);
    // Each call adds another listener, so call this once per button.
    addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseEntered(java.awt.event.MouseEvent e) {
        // A disabled button keeps its border hidden even under the mouse.
        if (isEnabled())
          setBorderPainted(true);
      }
      public void mouseExited(java.awt.event.MouseEvent e) {
        setBorderPainted(false);
      }
    });
  }
}
