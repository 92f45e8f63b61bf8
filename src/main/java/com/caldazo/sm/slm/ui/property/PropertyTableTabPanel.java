package com.caldazo.sm.slm.ui.property;

import com.caldazo.gui.control.CTTable;
import com.caldazo.gui.form.CTTabbedPane;
import com.caldazo.gui.form.CTTableScrollPane;

import javax.swing.BorderFactory;

/**
 * A tab showing the properties of the selected node (a property table registered with a
 * {@link PropertyHandler}).
 */
public class PropertyTableTabPanel extends CTTabbedPane {

  private final PropertyTableModel model = new PropertyTableModel("Property", "Value");

  public PropertyTableTabPanel(PropertyHandler handler) {
    super();
    CTTable table = new CTTable(model);
    table.getTableHeader().setReorderingAllowed(false);
    CTTableScrollPane pane = new CTTableScrollPane(table);
    pane.setBorder(BorderFactory.createEmptyBorder());
    addTab("Properties", pane);
    handler.register(model);
  }
}
