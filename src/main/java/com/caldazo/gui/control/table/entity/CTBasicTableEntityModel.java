package com.caldazo.gui.control.table.entity;

import com.caldazo.gui.control.table.CTBasicTableModel;

/**
 * A table model of {@link CTTableEntity} rows.
 */
public class CTBasicTableEntityModel extends CTBasicTableModel {

  public CTBasicTableEntityModel(String[] columnNames, int capacity) {
    super(columnNames, capacity);
  }
}
