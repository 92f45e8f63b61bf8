/*
 * Flattens split panes: the pane loses its border, and the divider becomes a borderless five-pixel
 * strip filled with its background colour.
 */
package com.caldazo.gui.plaf.basic;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * A flat split pane: a thin divider without border, the pane without border.
 */
public class CTSplitpaneUI extends BasicSplitPaneUI {

  public CTSplitpaneUI() {
    super();
  }

  protected void installDefaults() {
    super.installDefaults();
    splitPane.setBorder(BorderFactory.createEmptyBorder());
    // Set after the defaults are installed, so it overrides the look-and-feel's divider size.
    splitPane.setDividerSize(5);
  }

  public BasicSplitPaneDivider createDefaultDivider() {
    return new BasicSplitPaneDivider(this) {
      public void paint(Graphics g) {
        g.setColor(getBackground() == null ? Color.lightGray : getBackground());
        // Filling first covers the divider's whole area before the basic painting draws on top.
        g.fillRect(0, 0, getWidth(), getHeight());
        super.paint(g);
      }
      {
        // This initializer runs after the basic divider's constructor, so it replaces any border
        // set there.
        setBorder(BorderFactory.createEmptyBorder());
      }
    };
  }
}
