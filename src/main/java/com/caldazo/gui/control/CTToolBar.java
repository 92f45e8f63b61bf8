package com.caldazo.gui.control;

import javax.swing.Box;
import javax.swing.JToolBar;

/**
 * A tool bar of the user interface: not floatable, rollover buttons.
 */
public class CTToolBar extends JToolBar {

  public CTToolBar() {
    super();
    // The bar cannot be dragged off into its own window.
    setFloatable(false);
    setRollover(true);
  }

  public CTToolBar(String name) {
    super(name);
    setFloatable(false);
    setRollover(true);
  }

  /**
   * Adds an empty gap of the given width (or height, for a vertical bar).
   *
   * @param size the gap in pixels
   */
  public void addGap(int size) {
    // The orientation is read at call time, so a later orientation change leaves this gap as it
    // was.
    add(getOrientation() == HORIZONTAL ? Box.createHorizontalStrut(size) : Box.createVerticalStrut(size));
  }
}
