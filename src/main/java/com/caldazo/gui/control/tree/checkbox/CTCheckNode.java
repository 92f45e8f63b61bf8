package com.caldazo.gui.control.tree.checkbox;

/**
 * A tree node that can be ticked.
 */
public interface CTCheckNode {

  boolean isSelected();

  void setSelected(boolean selected);
}
