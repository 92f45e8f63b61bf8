/*
 * Orders table rows by a Date column, putting null cells after dates when ascending; descending
 * negates the result, so nulls then come first.
 */
package com.caldazo.sm.slm.ui.control.table;

import com.caldazo.gui.control.table.entity.CTTableEntity;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders table rows by the date of a column; empty cells last.
 */
public class DateComparator implements Comparator {

  protected final int column;
  protected final boolean ascending;

  public DateComparator(int column, boolean ascending) {
    this.column = column;
    this.ascending = ascending;
  }

  public int compare(Object a, Object b) {
    Date da = (Date) ((CTTableEntity) a).getValueAt(column);
    Date db = (Date) ((CTTableEntity) b).getValueAt(column);
    int r;
    // Both null gives 0, only a null gives 1, and only b null gives -1.
    if (da == null || db == null)
      r = da == null ? (db == null ? 0 : 1) : -1;
    else
      r = da.compareTo(db);
    return ascending ? r : -r;
  }
}
