package com.caldazo.sm.slm.ui.control.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders cells as text on rows of alternating colours.
 */
public class ObjectCellRenderer extends DefaultTableCellRenderer {

  /** The colour of the odd rows. */
  protected static final Color ALTERNATE = new Color(235, 240, 250);

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    if (!isSelected)
      setBackground(row % 2 == 0 ? table.getBackground() : ALTERNATE);
    setToolTipText(value == null ? null : value.toString());
    return this;
  }
}
