package com.caldazo.gui.control.table;

import com.caldazo.gui.control.table.entity.CTTableEntity;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A read-only table model whose rows are {@link CTTableEntity}s.
 */
public class CTBasicTableModel extends AbstractTableModel {

  /** The rows. */
  protected List container;

  private final String[] columnNames;

  public CTBasicTableModel(String[] columnNames) {
    // Room for 10 rows by default.
    this(columnNames, 10);
  }

  /**
   * @param columnNames the column names
   * @param capacity the rows expected
   */
  public CTBasicTableModel(String[] columnNames, int capacity) {
    this.columnNames = columnNames;
    // A capacity below 1 is raised to 1, so ArrayList never gets a negative capacity.
    this.container = new ArrayList(Math.max(capacity, 1));
  }

  public int getRowCount() {
    return container.size();
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  public String getColumnName(int column) {
    return columnNames[column];
  }

  public Object getValueAt(int row, int column) {
    // Every row must be a CTTableEntity, or the cast fails.
    return ((CTTableEntity) container.get(row)).getValueAt(column);
  }

  /**
   * @return the entity of a row
   */
  public CTTableEntity getTableEntityAt(int row) {
    return (CTTableEntity) container.get(row);
  }

  /**
   * @return the row of an entity, or -1
   */
  public int indexOf(CTTableEntity entity) {
    // Rows are found with equals, so the first equal entity counts.
    return container.indexOf(entity);
  }

  /**
   * Appends a row.
   *
   * @return the row's index
   */
  public int addTableEntity(CTTableEntity entity) {
    // The index is taken before adding, so the insert event names the new last row.
    int row = container.size();
    container.add(entity);
    fireTableRowsInserted(row, row);
    return row;
  }

  public void removeTableEntity(CTTableEntity entity) {
    int row = container.indexOf(entity);
    // An entity that is not in the model is ignored.
    if (row >= 0)
      removeRowAt(row);
  }

  public void removeRowAt(int row) {
    // A row out of range throws before any event is fired.
    container.remove(row);
    fireTableRowsDeleted(row, row);
  }

  public void removeAll() {
    container.clear();
    fireTableDataChanged();
  }
}
