package com.caldazo.gui.control.table;

/**
 * The sort state of a table: the column sorted on and the order.
 */
public interface CTSortTable {

  boolean isSortedColumnAscending();

  void setSortedColumnAscending(boolean ascending);

  /**
   * @return the view column sorted on, -1 for none
   */
  int getSortedColumnIndex();

  void setSortedColumnIndex(int index);
}
