/*
 * Builds a bordered panel holding a two-column attribute/value table. One constructor fills the
 * table from the rows ResourceValueHelper formats from a resource value; the other fills it with a
 * single row that pairs the localized resource-name label with a plain string. Both constructors
 * call initialize first, because initialize creates the table model that the initializeTable
 * overloads write into.
 */
package com.caldazo.sm.gui.monitor.detail.resource;

import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.sm.gui.monitor.detail.resource.connection.ResourceValueHelper;
import com.caldazo.sm.gui.monitor.detail.resource.table.ResourceTable;
import com.caldazo.sm.gui.monitor.detail.resource.table.ResourceTableEntity;
import com.caldazo.sm.gui.monitor.detail.resource.table.ResourceTableModel;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.rm.dom.resource.ResourceValue;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.BorderFactory;

public class DetailResourcePanel extends CTPanel {

  /**
   * Created in initialize; kept so the table stays reachable alongside its model.
   */
  private ResourceTable table = null;
  /**
   * Null until initialize runs, so any initializeTable call made before it would throw.
   */
  private ResourceTableModel model = null;
  
  public DetailResourcePanel(final ResourceValue value) {
    super();
    initialize();
    initializeTable(value);
  }
  
  public DetailResourcePanel(final String value){
	  super();
	  initialize();
	  // Used when only a name is available: a one-row table whose attribute is the localized
	  // resource-name label.
	  initializeTable(new ResourceTableEntity[] { new ResourceTableEntity(
	      ResourceBundle.getString("resource.name"),value) });
  }
  
  private void initializeTable(ResourceTableEntity [] entities) {
    if(Trace.isDebug3On()) {
      Trace.debug3("ResourcePanel: initialize using: " + entities);
    }
    // Rows are added in array order.
    for(ResourceTableEntity entity : entities) {
      model.addTableEntity(entity);
    }
  }
  
  private void initializeTable(final ResourceValue value) {    
    if(Trace.isDebug3On()){
      Trace.debug3("ResourcePanel: retrieve info for:" + value);
    }
    // A null value leaves the table with headers and no rows.
    if(value != null){
      Iterator iter = ResourceValueHelper.format(value);
      while(iter.hasNext()){
        model.addTableEntity((ResourceTableEntity)iter.next());
      }
    }
  }

  private void initialize() {
    setBorder(BorderFactory.createEmptyBorder(6,6,6,6));
    
    String att = ResourceBundle.getString("table.column.attribute"); 
    String val = ResourceBundle.getString("table.column.value"); 
    String [] names = new String[]{att, val };
    // Column headers come from the package's resource bundle, attribute first and value second.
    model = new ResourceTableModel(names);
    table = new ResourceTable(model);

    CTPanel panelTable = new CTPanel(new BorderLayout());
    
    panelTable.add(new CTTableScrollPane(table), BorderLayout.CENTER);
    
    setLayout(new BorderLayout());
    add(panelTable, BorderLayout.CENTER);
  }
}
