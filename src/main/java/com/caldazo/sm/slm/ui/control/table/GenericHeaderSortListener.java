/*
 * Handles clicks on a table header. It finds the clicked column and ignores it unless the model is
 * a CTSortTableModel and the column is sortable. It then starts or reverses the sort and repaints
 * the header. The sort table keeps the sorted column and its direction between clicks.
 */
package com.caldazo.sm.slm.ui.control.table;

import com.caldazo.gui.control.table.CTSortHeaderRenderer;
import com.caldazo.gui.control.table.CTSortTable;
import com.caldazo.gui.control.table.CTSortTableModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Sorts a table when its column header is clicked; a second click reverses the order.
 */
public class GenericHeaderSortListener extends MouseAdapter {

  private final CTSortHeaderRenderer renderer;
  private final CTSortTable sortTable;
  private final JTable table;

  public GenericHeaderSortListener(CTSortHeaderRenderer renderer, CTSortTable sortTable, JTable table) {
    this.renderer = renderer;
    this.sortTable = sortTable;
    this.table = table;
  }

  public void mouseClicked(MouseEvent e) {
    int view = table.getTableHeader().columnAtPoint(e.getPoint());
    if (view < 0 || !(table.getModel() instanceof CTSortTableModel))
      return;
    CTSortTableModel model = (CTSortTableModel) table.getModel();
    // The sort table records the view index while the model sorts by the model index; the two
    // differ once columns are moved.
    int column = table.convertColumnIndexToModel(view);
    if (!model.isSortable(column))
      return;
    // Clicking the column already sorted flips its direction; any other column starts ascending.
    boolean ascending = view == sortTable.getSortedColumnIndex() ? !sortTable.isSortedColumnAscending() : true;
    sortTable.setSortedColumnIndex(view);
    sortTable.setSortedColumnAscending(ascending);
    model.sortColumn(column, ascending);
    table.getTableHeader().repaint();
  }

  public CTSortHeaderRenderer getRenderer() {
    return renderer;
  }
}
