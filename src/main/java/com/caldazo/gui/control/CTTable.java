/*
 * Wraps JTable for the user interface; each constructor passes its arguments straight to the
 * matching JTable constructor and adds nothing.
 */
package com.caldazo.gui.control;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A table of the user interface.
 */
public class CTTable extends JTable {

  public CTTable() {
    super();
  }

  public CTTable(TableModel model) {
    super(model);
  }

  public CTTable(TableModel model, TableColumnModel columnModel) {
    super(model, columnModel);
  }
}
