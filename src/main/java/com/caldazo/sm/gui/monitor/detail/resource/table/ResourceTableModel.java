package com.caldazo.sm.gui.monitor.detail.resource.table;

import com.caldazo.sm.gui.monitor.table.MonitorTableModel;

/**
 * Rows of attribute and value ({@link ResourceTableEntity}) of a resource.
 */
public class ResourceTableModel extends MonitorTableModel {

  public ResourceTableModel(String[] names) {
    // The 10 goes unchanged to MonitorTableModel, as in DetailTableModel.
    super(names, 10);
  }
}
