package com.caldazo.gui.control.table.entity;

import com.caldazo.gui.control.CTTable;

import javax.swing.ListSelectionModel;

/**
 * A table showing a {@link CTBasicTableEntityModel}.
 */
public class CTEntityTable extends CTTable {

  public CTEntityTable(CTBasicTableEntityModel model) {
    super(model);
    setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    getTableHeader().setReorderingAllowed(false);
  }

  /**
   * @return the entity of a view row
   */
  public CTTableEntity getTableEntityAt(int viewRow) {
    return ((CTBasicTableEntityModel) getModel()).getTableEntityAt(convertRowIndexToModel(viewRow));
  }
}
