/*
 * Compares two table rows by the text of one column's cell, ignoring case, and places null cells
 * after filled ones; the ascending flag then keeps or negates that result.
 */
package com.caldazo.sm.slm.ui.control.table;

import com.caldazo.gui.control.table.entity.CTTableEntity;

import java.util.Comparator;

/**
 * Orders table rows by the text of a column (case ignored); empty cells last.
 */
public class EntityComparator implements Comparator {

  protected final int column;
  protected final boolean ascending;

  public EntityComparator(int column, boolean ascending) {
    this.column = column;
    this.ascending = ascending;
  }

  public int compare(Object a, Object b) {
    Object va = ((CTTableEntity) a).getValueAt(column);
    Object vb = ((CTTableEntity) b).getValueAt(column);
    int r;
    if (va == null || vb == null)
      r = va == null ? (vb == null ? 0 : 1) : -1;
    else
      r = va.toString().compareToIgnoreCase(vb.toString());
    // Negating also reverses the null rule, so null cells come first when descending.
    return ascending ? r : -r;
  }
}
