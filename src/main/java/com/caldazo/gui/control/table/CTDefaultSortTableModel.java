package com.caldazo.gui.control.table;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * A default table model that sorts its rows on a column: comparable values in their natural
 * order, others by their text; empty cells last.
 */
public class CTDefaultSortTableModel extends DefaultTableModel implements CTSortTableModel {

  public CTDefaultSortTableModel() {
    super();
  }

  public CTDefaultSortTableModel(Object[] columnNames, int rowCount) {
    super(columnNames, rowCount);
  }

  public boolean isSortable(int column) {
    return true;
  }

  public void sortColumn(final int column, final boolean ascending) {
    // DefaultTableModel keeps each row as a Vector in dataVector.
    Collections.sort((Vector) dataVector, new Comparator() {
      public int compare(Object a, Object b) {
        int r = compareValues(((Vector) a).get(column), ((Vector) b).get(column));
        // Descending order negates the result, so empty cells then come first.
        return ascending ? r : -r;
      }
    });
    // The whole table is reported as changed.
    fireTableDataChanged();
  }

  /**
   * Compares two cells of a column.
   */
  protected int compareValues(Object a, Object b) {
    // In ascending order a null sorts after any value, and two nulls are equal.
    if (a == null || b == null)
      return a == null ? (b == null ? 0 : 1) : -1;
    // Natural order is used only when b is of a's class or a subclass. Otherwise texts are
    // compared ignoring case, so Integer 10 against String "9" puts "10" first.
    if (a instanceof Comparable && a.getClass().isInstance(b))
      return ((Comparable) a).compareTo(b);
    return a.toString().compareToIgnoreCase(b.toString());
  }
}
