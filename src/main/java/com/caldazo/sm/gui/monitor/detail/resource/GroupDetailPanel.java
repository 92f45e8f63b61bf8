/*
 * Shows a resource group as a bordered two-column attribute/value table inside a scroll pane. Rows
 * come from ResourceGroupHelper.format, in the order its iterator returns them.
 */
package com.caldazo.sm.gui.monitor.detail.resource;

import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.sm.gui.monitor.detail.resource.connection.ResourceGroupHelper;
import com.caldazo.sm.gui.monitor.detail.resource.table.ResourceTable;
import com.caldazo.sm.gui.monitor.detail.resource.table.ResourceTableEntity;
import com.caldazo.sm.gui.monitor.detail.resource.table.ResourceTableModel;
import com.caldazo.sm.rm.dom.group.ResourceGroupValue;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.BorderFactory;

public class GroupDetailPanel extends CTPanel {
  private ResourceTable table = null;
  
  public GroupDetailPanel(ResourceGroupValue value) {
    super();
    initialize(value);
  }
  
  private void initialize(ResourceGroupValue value) {
    setBorder(BorderFactory.createEmptyBorder(6,6,6,6));
    String att = ResourceBundle.getString("table.column.attribute"); 
    String val = ResourceBundle.getString("table.column.value"); 
    String [] names = new String[]{att, val };
    // The table model stays local, so rows can only be added here, during construction.
    ResourceTableModel md = new ResourceTableModel(names);
    table = new ResourceTable(md);

    CTPanel panelTable = new CTPanel(new BorderLayout());
    
    panelTable.add(new CTTableScrollPane(table), BorderLayout.CENTER);
    
    
    setLayout(new BorderLayout());
    add(panelTable, BorderLayout.CENTER);
    // A null group gives a table with headers and no rows.
    if(value != null) {
      Iterator values = ResourceGroupHelper.format(value);
      while(values.hasNext()) {
        md.addTableEntity((ResourceTableEntity)values.next());
      }
    }
  }
}
