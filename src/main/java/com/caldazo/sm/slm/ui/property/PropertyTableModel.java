package com.caldazo.sm.slm.ui.property;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The rows (name, value) of a property table.
 */
public class PropertyTableModel extends AbstractTableModel {

  private final String[] columns;
  private final List rows = new ArrayList();

  public PropertyTableModel(String nameColumn, String valueColumn) {
    this.columns = new String[] {nameColumn, valueColumn};
  }

  public int getRowCount() {
    return rows.size();
  }

  public int getColumnCount() {
    return 2;
  }

  public String getColumnName(int column) {
    return columns[column];
  }

  public Object getValueAt(int row, int column) {
    return ((Object[]) rows.get(row))[column];
  }

  public void addTableRowData(String name, Object value) {
    rows.add(new Object[] {name, value});
    fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
  }

  public void removeAll() {
    rows.clear();
    fireTableDataChanged();
  }
}
