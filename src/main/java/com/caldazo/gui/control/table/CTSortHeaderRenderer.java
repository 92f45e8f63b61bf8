/*
 * Paints every header cell as a centred label styled from the look and feel's table header keys.
 * It puts an ascending or descending sort icon on the one view column that the shared sort state
 * reports as sorted.
 */
package com.caldazo.gui.control.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the header of a sortable table: the sorted column shows an arrow for its order.
 */
public class CTSortHeaderRenderer extends DefaultTableCellRenderer {

  private final CTSortTable sortTable;

  public CTSortHeaderRenderer(CTSortTable sortTable) {
    this.sortTable = sortTable;
    setHorizontalAlignment(JLabel.CENTER);
    setHorizontalTextPosition(JLabel.LEFT);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    // Selection and focus are passed as false so a header cell never takes the table's selection
    // colours; the header border, colours and font set next replace the cell defaults.
    super.getTableCellRendererComponent(table, value, false, false, row, column);
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    setBackground(UIManager.getColor("TableHeader.background"));
    setForeground(UIManager.getColor("TableHeader.foreground"));
    setFont(UIManager.getFont("TableHeader.font"));
    // The index compared is a view column, as the sort manager stores it, so with -1 no column
    // gets an arrow; clearing the icon otherwise stops this single reused renderer from carrying
    // an arrow onto other columns.
    if (column == sortTable.getSortedColumnIndex())
      setIcon(UIManager.getIcon(sortTable.isSortedColumnAscending() ? "Table.ascendingSortIcon" : "Table.descendingSortIcon"));
    else
      setIcon(null);
    return this;
  }
}
