package com.caldazo.sm.slm.ui.control.table;

/**
 * A table model of {@link CTTableEntity} rows.
 */
public class CTBasicTableModel extends com.caldazo.gui.control.table.CTBasicTableModel {

  /**
   * The column headers, one for each model column.
   */
  public CTBasicTableModel(String[] columnNames) {
    super(columnNames);
  }
}
