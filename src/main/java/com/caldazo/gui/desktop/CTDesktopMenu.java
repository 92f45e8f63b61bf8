package com.caldazo.gui.desktop;

import com.caldazo.gui.control.CTMenu;

/**
 * A menu of the desktop menu bar; its type tells who owns it.
 */
public class CTDesktopMenu extends CTMenu {

  /** A menu of the desktop itself (applications, windows). */
  public static final int DESKTOP_MENU = 0;

  /** A menu of an application, shown while its window is active. */
  public static final int APPLICATION_MENU = 1;

  /**
   * Fixed at construction; meant to be DESKTOP_MENU or APPLICATION_MENU, though any int is
   * accepted.
   */
  private final int type;

  public CTDesktopMenu(int type) {
    super();
    this.type = type;
  }

  /**
   * @return {@link #DESKTOP_MENU} or {@link #APPLICATION_MENU}
   */
  public int getType() {
    return type;
  }
}
