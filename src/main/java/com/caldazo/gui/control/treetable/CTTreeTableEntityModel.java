package com.caldazo.gui.control.treetable;

import com.caldazo.gui.control.table.entity.CTTableEntity;
import com.caldazo.gui.control.treetable.sun.CTTreeTableModel;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * A read-only tree table model of {@link CTTableEntityWrapperNode}s; column 0 is the tree.
 */
public class CTTreeTableEntityModel extends DefaultTreeModel implements CTTreeTableModel {

  private final String[] columnNames;

  public CTTreeTableEntityModel(TreeNode root, String[] columnNames) {
    super(root);
    this.columnNames = columnNames;
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  public String getColumnName(int column) {
    return columnNames[column];
  }

  public Class getColumnClass(int column) {
    return column == 0 ? CTTreeTableModel.class : Object.class;
  }

  public Object getValueAt(Object node, int column) {
    return node instanceof CTTableEntity ? ((CTTableEntity) node).getValueAt(column) : null;
  }

  public boolean isCellEditable(Object node, int column) {
    return getColumnClass(column) == CTTreeTableModel.class;
  }

  public void setValueAt(Object value, Object node, int column) {
  }
}
