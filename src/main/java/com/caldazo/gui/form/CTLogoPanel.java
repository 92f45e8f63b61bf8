/*
 * Builds a white banner with the bold product name and frame icon on top and a changeable
 * information line beneath. A grey rule closes the banner off at the bottom.
 */
package com.caldazo.gui.form;

import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.util.CTBrandingHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;

/**
 * A banner with the product logo and an information line.
 */
public class CTLogoPanel extends CTPanel {

  private final CTLabel info = new CTLabel();

  public CTLogoPanel() {
    super(new BorderLayout());
    setBackground(Color.white);
    // The name and icon come from the branding helper when the panel is created and are not
    // refreshed afterwards.
    CTLabel logo = new CTLabel(CTBrandingHelper.getProductName(), CTBrandingHelper.getFrameIcon(), CTLabel.LEFT);
    logo.setFont(logo.getFont().deriveFont(Font.BOLD, 16f));
    logo.setBorder(BorderFactory.createEmptyBorder(6, 8, 2, 8));
    info.setBorder(BorderFactory.createEmptyBorder(0, 8, 6, 8));
    add(logo, BorderLayout.NORTH);
    add(info, BorderLayout.CENTER);
    // A one-pixel line on the bottom edge only.
    setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.gray));
  }

  /**
   * Sets the information line below the logo.
   */
  public void setInfoLabel(String text) {
    info.setText(text);
  }
}
