package com.caldazo.gui.desktop;

import com.caldazo.gui.control.CTMenuBar;

/**
 * A menu bar of the desktop. The desktop frame has one with its own menus; each application
 * window has one holding the application's menus followed by the desktop menus, shown in the
 * desktop frame while that window is active.
 */
public class CTDesktopMenuBar extends CTMenuBar {

  /**
   * Bars start empty; the desktop frame fills them with its menus.
   */
  public CTDesktopMenuBar() {
    super();
  }
}
