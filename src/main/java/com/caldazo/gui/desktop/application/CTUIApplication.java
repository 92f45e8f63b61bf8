package com.caldazo.gui.desktop.application;

import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.timezone.CTUIApplicationTZManager;

import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * An application of the desktop, listed in a category file.
 */
public interface CTUIApplication {

  /** The type of the action opening the application's main window. */
  String ACTION_OPEN_PRIMARY_WINDOW = "ACTION_OPEN_PRIMARY_WINDOW";

  /** The type of the action opening the application's preferences. */
  String ACTION_OPEN_PREFERENCES = "ACTION_OPEN_PREFERENCES";

  /**
   * Initialises the application once the desktop frame exists.
   *
   * @param desktopFrame the desktop frame
   * @param propertyFile the category file that listed the application
   * @param category the category name
   * @return false if the application cannot run; the desktop then leaves it out
   */
  boolean init(CTDesktopFrame desktopFrame, String propertyFile, String category);

  /** Releases the application when the desktop closes. */
  void destroy();

  /**
   * @param type {@link #ACTION_OPEN_PRIMARY_WINDOW} or {@link #ACTION_OPEN_PREFERENCES}
   * @return the action, or null
   */
  Action getAction(String type);

  /**
   * Text of the application's entry in the Desktop menu, and the key of lookupApplication(String).
   */
  String getName();

  String getTitle();

  /**
   * Icon of the menu entry, and of the launcher button when there is no large icon.
   */
  ImageIcon getSmallIcon();

  ImageIcon getLargeIcon();

  String getCategory();

  /**
   * Tool tip of the launcher button.
   */
  String getDescription();

  char getMnemonic();

  /**
   * @return the time zone policy of the application
   */
  CTUIApplicationTZManager getTimeZoneManager();
}
