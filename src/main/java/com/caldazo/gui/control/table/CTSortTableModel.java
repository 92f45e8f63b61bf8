package com.caldazo.gui.control.table;

/**
 * A table model that sorts its rows on a column.
 */
public interface CTSortTableModel {

  /**
   * Sorts the rows.
   *
   * @param column the model column
   * @param ascending the order
   */
  void sortColumn(int column, boolean ascending);

  /**
   * @return whether the model column can be sorted on
   */
  boolean isSortable(int column);
}
