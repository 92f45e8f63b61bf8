package com.caldazo.gui.application.dv.table.spi;

import com.caldazo.gui.control.table.entity.CTTableEntity;

/**
 * A row of a detail view table.
 */
public abstract class CTDVTableEntity implements CTTableEntity {

  /**
   * Returns the value shown in the given column of this row.
   */
  public abstract Object getValueAt(int column);
}
