package com.caldazo.gui.application.dv.control;

import com.caldazo.gui.control.treetable.CTBasicTreeTable;
import com.caldazo.gui.control.treetable.sun.CTTreeTableModel;

/**
 * A read-only tree table of a detail view.
 */
public class CTDVTreeTable extends CTBasicTreeTable {

  public CTDVTreeTable(CTTreeTableModel model) {
    super(model);
    // A selection covers whole rows rather than single cells.
    setRowSelectionAllowed(true);
  }
}
