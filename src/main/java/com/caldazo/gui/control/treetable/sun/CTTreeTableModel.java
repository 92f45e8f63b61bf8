package com.caldazo.gui.control.treetable.sun;

import javax.swing.tree.TreeModel;

/**
 * The model of a tree table: a tree whose nodes have column values.
 */
public interface CTTreeTableModel extends TreeModel {

  int getColumnCount();

  String getColumnName(int column);

  /**
   * @return the class of a column; the tree column's class is {@link CTTreeTableModel}
   */
  Class getColumnClass(int column);

  Object getValueAt(Object node, int column);

  boolean isCellEditable(Object node, int column);

  void setValueAt(Object value, Object node, int column);
}
