/*
 * Draws a bevel around a component as one or more one-pixel rings shaded from the component's
 * background. A raised bevel has lighter top and left edges and darker bottom and right edges, and
 * a lowered bevel swaps them. The insets reserve exactly the ring width on every side.
 */
package com.caldazo.gui.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A thin bevel border.
 */
public class CTSmallBevelBorder extends AbstractBorder {

  /** A raised bevel. */
  public static final int RAISED = 0;
  /** A lowered bevel. */
  public static final int LOWERED = 1;

  private final int type;
  private final int thickness;

  public CTSmallBevelBorder(int type) {
    this(type, 1);
  }

  /**
   * @param type {@link #RAISED} or {@link #LOWERED}
   * @param thickness the width of the bevel in pixels
   */
  public CTSmallBevelBorder(int type, int thickness) {
    this.type = type;
    // A thickness below 1 is raised to 1, so the border always draws at least one ring and has
    // non-zero insets.
    this.thickness = Math.max(1, thickness);
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    Color bg = c.getBackground() == null ? Color.lightGray : c.getBackground();
    Color light = bg.brighter();
    Color dark = bg.darker();
    // Any type other than LOWERED is drawn as raised.
    Color topLeft = type == LOWERED ? dark : light;
    Color bottomRight = type == LOWERED ? light : dark;
    // Ring i is inset by i pixels; with thickness 2 on a 10x10 area, ring 0 spans 0..9 and ring 1
    // spans 1..8.
    for (int i = 0; i < thickness; i++) {
      g.setColor(topLeft);
      g.drawLine(x + i, y + i, x + width - 1 - i, y + i);
      g.drawLine(x + i, y + i, x + i, y + height - 1 - i);
      g.setColor(bottomRight);
      g.drawLine(x + i, y + height - 1 - i, x + width - 1 - i, y + height - 1 - i);
      g.drawLine(x + width - 1 - i, y + i, x + width - 1 - i, y + height - 1 - i);
    }
  }

  public Insets getBorderInsets(Component c) {
    return new Insets(thickness, thickness, thickness, thickness);
  }

  public Insets getBorderInsets(Component c, Insets insets) {
    insets.left = insets.top = insets.right = insets.bottom = thickness;
    return insets;
  }
}
