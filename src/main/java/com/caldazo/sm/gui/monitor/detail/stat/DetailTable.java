package com.caldazo.sm.gui.monitor.detail.stat;

import com.caldazo.sm.gui.monitor.table.MonitorTable;

/**
 * DetailTable.java
 */
public class DetailTable
  extends MonitorTable {

  /**
   * @param model the table model
   */
  public DetailTable(DetailTableModel model) {
    // Works only with DetailTableModel.
    super(model);
  }

}
