package com.caldazo.gui.form;

import com.caldazo.gui.util.CTBrandingHelper;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * A top level frame of the user interface, with the product's frame icon.
 */
public class CTFrame extends JFrame {

  public CTFrame() {
    this("");
  }

  public CTFrame(String title) {
    super(title);
    ImageIcon icon = CTBrandingHelper.getFrameIcon();
    // Without an icon the frame keeps the platform's default icon.
    if (icon != null) {
      Image image = icon.getImage();
      setIconImage(image);
    }
  }

  /**
   * Centres the frame on the screen.
   */
  public void center() {
    // A null component centres the frame on the screen.
    setLocationRelativeTo(null);
  }
}
