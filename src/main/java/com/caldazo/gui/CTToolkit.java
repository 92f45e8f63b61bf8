package com.caldazo.gui;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Starts the user interface programs.
 */
public final class CTToolkit {

  private static final CTLogger log = LoggingManager.getLogger(CTToolkit.class);

  private CTToolkit() {
  }

  /**
   * Sets the look and feel of the user interface: the one named by the system property
   * <code>swing.defaultlaf</code>, otherwise the cross-platform one.
   */
  public static void setDefaultLookAndFeel() {
    try {
      // The swing.defaultlaf property is read by name here, so a value set by the launcher wins
      // over the cross-platform default.
      String laf = System.getProperty("swing.defaultlaf", MetalLookAndFeel.class.getName());
      UIManager.setLookAndFeel(laf);
    }
    catch (Exception e) {
      // A look and feel that cannot be loaded is only logged, so the program still starts.
      log.warn(e);
    }
  }

  /**
   * Sets the look and feel, then runs the program in the event dispatch thread.
   *
   * @param application the program
   */
  public static void startApplication(Runnable application) {
    // Set before the program builds any component, so every component is created with it.
    setDefaultLookAndFeel();
    // Returns at once; the program runs later in the event dispatch thread.
    SwingUtilities.invokeLater(application);
  }
}
