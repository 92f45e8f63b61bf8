/*
 * Switches the header cursor to a hand over columns the model allows sorting on and back to the
 * default elsewhere, converting view to model columns as the click handler does.
 */
package com.caldazo.gui.control.table;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Shows a hand cursor over the headers of the sortable columns.
 */
public class SortHeaderMotionListener extends MouseMotionAdapter {

  private final JTable table;
  private final CTSortTableModel model;

  public SortHeaderMotionListener(JTable table, CTSortTableModel model) {
    this.table = table;
    this.model = model;
  }

  public void mouseMoved(MouseEvent e) {
    JTableHeader header = table.getTableHeader();
    int view = header.columnAtPoint(e.getPoint());
    // The view >= 0 test comes first, so a point past the last column (-1) is never converted or
    // passed to the model.
    boolean sortable = view >= 0 && model.isSortable(table.convertColumnIndexToModel(view));
    header.setCursor(Cursor.getPredefinedCursor(sortable ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
  }
}
