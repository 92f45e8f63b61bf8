/*
 * Simplifies tree painting: only non-leaf nodes get expand controls, and the two leg-painting
 * hooks are emptied so no connecting lines are drawn. The indents are set after the look-and-feel
 * defaults so they take effect.
 */
package com.caldazo.gui.plaf.basic;

import javax.swing.plaf.basic.BasicTreeUI;

/**
 * The look of the trees of tree tables and explorers: no lines between nodes, wider indent.
 */
public class CTTreeTableUI extends BasicTreeUI {

  public CTTreeTableUI() {
    super();
  }

  protected void installDefaults() {
    super.installDefaults();
    setLeftChildIndent(8);
    setRightChildIndent(10);
  }

  protected boolean shouldPaintExpandControl(javax.swing.tree.TreePath path, int row, boolean isExpanded,
      boolean hasBeenExpanded, boolean isLeaf) {
    // A non-leaf shows a control even if it has never been expanded or has no children loaded yet.
    return !isLeaf;
  }

  /**
   * Empty on purpose, so no lines are drawn between nodes.
   */
  protected void paintHorizontalPartOfLeg(java.awt.Graphics g, java.awt.Rectangle clipBounds, java.awt.Insets insets,
      java.awt.Rectangle bounds, javax.swing.tree.TreePath path, int row, boolean isExpanded, boolean hasBeenExpanded,
      boolean isLeaf) {
  }

  protected void paintVerticalPartOfLeg(java.awt.Graphics g, java.awt.Rectangle clipBounds, java.awt.Insets insets,
      javax.swing.tree.TreePath path) {
  }
}
