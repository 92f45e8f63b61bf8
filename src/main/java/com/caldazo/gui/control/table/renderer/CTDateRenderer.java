package com.caldazo.gui.control.table.renderer;

import com.caldazo.gui.desktop.timezone.CTDateFormat;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders dates in the time zone of an application's display policy, on rows of alternating
 * colours.
 */
public class CTDateRenderer extends DefaultTableCellRenderer {

  /** The colour of the even rows (null: the table's background). */
  protected Color customPrimary = null;

  /** The colour of the odd rows (null: the table's background). */
  protected Color customSecondary = null;

  private final CTDateFormat format;

  /**
   * @param applicationClass the application whose display policy applies
   */
  public CTDateRenderer(Class applicationClass) {
    format = CTDateFormat.getDateFormatter(applicationClass);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    setText(value instanceof Date ? format.formatDate((Date) value) : value == null ? "" : value.toString());
    if (!isSelected) {
      Color c = row % 2 == 0 ? customPrimary : customSecondary;
      setBackground(c != null ? c : table.getBackground());
    }
    return this;
  }
}
