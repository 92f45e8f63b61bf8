package com.caldazo.sm.gui.monitor.detail.stat;

import com.caldazo.sm.gui.monitor.table.MonitorTableModel;

/**
 * Rows of attribute and value ({@link DetailTableEntity}) of the statistics.
 */
public class DetailTableModel extends MonitorTableModel {

  public DetailTableModel(String[] names) {
    // The 10 goes unchanged to MonitorTableModel, as in ResourceTableModel.
    super(names, 10);
  }
}
