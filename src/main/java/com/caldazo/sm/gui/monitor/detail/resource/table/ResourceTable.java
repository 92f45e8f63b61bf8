/*
 * Supplies a MonitorTable built on a ResourceTableModel, adding no behaviour of its own.
 */
package com.caldazo.sm.gui.monitor.detail.resource.table;

import com.caldazo.sm.gui.monitor.table.MonitorTable;

public class ResourceTable extends MonitorTable{

  public ResourceTable(ResourceTableModel model){
    super(model);
  }

}
