package com.caldazo.gui.control;

import javax.swing.JMenuBar;

/**
 * A menu bar of the user interface.
 */
public class CTMenuBar extends JMenuBar {

  /**
   * An empty bar; menus are added with add.
   */
  public CTMenuBar() {
    super();
  }
}
