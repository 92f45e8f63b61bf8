package com.caldazo.gui.util;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * Window placement helpers.
 */
public final class CTWindowHelper {

  private CTWindowHelper() {
  }

  /**
   * Centres a window on the screen (on the usable area, without the task bar).
   *
   * @param window the window
   */
  public static void centerOnScreen(Window window) {
    // These bounds leave out the task bar and belong to the default screen, with an origin that
    // need not be 0,0.
    Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    Dimension size = window.getSize();
    // The size is clamped only for the arithmetic; the window is not resized. An oversized window
    // lands at the area's top-left corner, not at a negative offset.
    size.width = Math.min(size.width, screen.width);
    size.height = Math.min(size.height, screen.height);
    // For example, a 1920x1040 area at 0,0 and an 800x600 window give the location (560, 220).
    window.setLocation(screen.x + (screen.width - size.width) / 2, screen.y + (screen.height - size.height) / 2);
  }

  /**
   * Centres a window over another one, or on the screen if there is none.
   *
   * @param window the window
   * @param owner the window to centre on, may be null
   */
  public static void centerOnWindow(Window window, Window owner) {
    // A hidden owner is treated like no owner at all.
    if (owner == null || !owner.isShowing()) {
      centerOnScreen(window);
      return;
    }
    window.setLocationRelativeTo(owner);
  }
}
