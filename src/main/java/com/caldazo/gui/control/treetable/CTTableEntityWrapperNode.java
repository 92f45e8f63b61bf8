package com.caldazo.gui.control.treetable;

import com.caldazo.gui.control.table.entity.CTTableEntity;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a {@link CTTreeTableEntityModel}: a tree node with column values and an icon.
 */
public abstract class CTTableEntityWrapperNode extends DefaultMutableTreeNode implements CTTableEntity {

  public CTTableEntityWrapperNode() {
    super();
  }

  public CTTableEntityWrapperNode(Object userObject) {
    super(userObject);
  }

  public abstract Object getValueAt(int column);

  /**
   * @return the icon of the node in the tree column, or null
   */
  public Icon getIcon() {
    return null;
  }
}
