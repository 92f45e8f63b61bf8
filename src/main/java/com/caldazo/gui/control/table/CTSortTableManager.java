/*
 * Installs sorting on a table header. The header renderer reads this object's sort state, a click
 * listener updates that state and asks the model to reorder its rows, and a motion listener sets
 * the cursor. The state holds the sorted view column, -1 until the first sort, and its order.
 */
package com.caldazo.gui.control.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Makes a table sortable: a click on a column header sorts the model on it, a second click
 * reverses the order.
 */
public class CTSortTableManager implements CTSortTable {

  private boolean ascending = true;
  private int sortedIndex = -1;

  public CTSortTableManager(final JTable table, final CTSortTableModel model) {
    final JTableHeader header = table.getTableHeader();
    header.setDefaultRenderer(new CTSortHeaderRenderer(this));
    header.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        int viewColumn = header.columnAtPoint(e.getPoint());
        // A click beyond the last column gives -1 and is ignored.
        if (viewColumn < 0)
          return;
        int column = table.convertColumnIndexToModel(viewColumn);
        if (!model.isSortable(column))
          return;
        // Clicking column 2 twice gives ascending, then descending; a later click on column 3
        // starts ascending again.
        ascending = viewColumn == sortedIndex ? !ascending : true;
        sortedIndex = viewColumn;
        // The model gets the model index, while sortedIndex keeps the view index that the renderer
        // compares; the repaint redraws the arrow.
        model.sortColumn(column, ascending);
        header.repaint();
      }
    });
    header.addMouseMotionListener(new SortHeaderMotionListener(table, model));
  }

  public boolean isSortedColumnAscending() {
    return ascending;
  }

  public void setSortedColumnAscending(boolean ascending) {
    this.ascending = ascending;
  }

  public int getSortedColumnIndex() {
    return sortedIndex;
  }

  /**
   * Setting the index or order neither re-sorts the model nor repaints the header.
   */
  public void setSortedColumnIndex(int index) {
    sortedIndex = index;
  }
}
