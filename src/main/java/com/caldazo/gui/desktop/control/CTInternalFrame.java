package com.caldazo.gui.desktop.control;

import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

/**
 * A window inside the desktop.
 */
public class CTInternalFrame extends JInternalFrame {

  public CTInternalFrame() {
    this("");
  }

  public CTInternalFrame(String title) {
    // Resizable, closable, maximizable and iconifiable.
    super(title, true, true, true, true);
  }

  /**
   * Shows the frame (restored if iconified), brings it to the front and selects it.
   */
  public void select() {
    // Restored from an icon before selection; a veto leaves the frame as it is.
    try {
      if (isIcon())
        setIcon(false);
      if (!isVisible())
        setVisible(true);
      toFront();
      setSelected(true);
    }
    catch (PropertyVetoException e) {
      // selection refused: the frame stays where it is
    }
  }
}
