package com.caldazo.gui.desktop.addin;

import com.caldazo.gui.desktop.CTDesktopFrame;

import javax.swing.Action;

/**
 * An add-in of the desktop, listed in a category file: it adds actions to the desktop's menus
 * and tool bar.
 */
public interface CTAddIn {

  /**
   * @return false if the add-in cannot run; the desktop then leaves it out
   */
  boolean init(CTDesktopFrame desktop, String args, String category);

  /**
   * Called once when the desktop frame closes; a RuntimeException thrown here is logged and the
   * other add-ins are still destroyed.
   */
  void destroy();

  /**
   * @param context the context of the actions (may be null)
   * @return the actions of the desktop's add-in menu
   */
  Action[] getMenuActions(Object context);

  /**
   * @param context the context of the actions (may be null)
   * @return the actions of the desktop's tool bar
   */
  Action[] getToolbarActions(Object context);

  String getCategory();

  String getDescription();

  String getName();
}
