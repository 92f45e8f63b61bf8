package com.caldazo.gui.help;

/**
 * Holds the help manager the desktop's help menu uses.
 */
public final class CTDefaultHelpManagerFactory {

  private static CTHelpManager manager = null;

  private CTDefaultHelpManagerFactory() {
  }

  /**
   * Both accessors are synchronized, so a manager set on one thread is seen by getManager on
   * another.
   */
  public static synchronized void setManager(CTHelpManager helpManager) {
    manager = helpManager;
  }

  /**
   * @return the help manager, or null if none was set
   */
  public static synchronized CTHelpManager getManager() {
    return manager;
  }
}
