/*
 * Stacks visible components top to bottom, stretching each to the container's inner width at its
 * own preferred height. The overrides use only the given gap, not FlowLayout's alignment or gaps.
 * Hidden components take no space.
 */
package com.caldazo.gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * Lays components out top to bottom, each at its preferred height and the container's width,
 * separated by a gap.
 */
public class CTVerticalFlowLayout extends FlowLayout {

  private final int gap;

  public CTVerticalFlowLayout(int gap) {
    super();
    this.gap = gap;
  }

  public Dimension preferredLayoutSize(Container target) {
    synchronized (target.getTreeLock()) {
      Insets in = target.getInsets();
      int w = 0, h = 0, n = 0;
      for (int i = 0; i < target.getComponentCount(); i++) {
        Component c = target.getComponent(i);
        if (!c.isVisible())
          continue;
        Dimension d = c.getPreferredSize();
        w = Math.max(w, d.width);
        // The gap goes only between visible components. Heights 20 and 30 with gap 5 give 20 + (30
        // + 5) = 55.
        h += d.height + (n++ > 0 ? gap : 0);
      }
      return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
    }
  }

  public Dimension minimumLayoutSize(Container target) {
    // The layout never shrinks below the preferred size.
    return preferredLayoutSize(target);
  }

  public void layoutContainer(Container target) {
    synchronized (target.getTreeLock()) {
      Insets in = target.getInsets();
      int width = target.getWidth() - in.left - in.right;
      int y = in.top;
      for (int i = 0; i < target.getComponentCount(); i++) {
        Component c = target.getComponent(i);
        if (!c.isVisible())
          continue;
        Dimension d = c.getPreferredSize();
        c.setBounds(in.left, y, width, d.height);
        // The gap added after the last component is never used, matching the preferred-size sum.
        y += d.height + gap;
      }
    }
  }
}
