/*
 * Base tree node for activatable items, carrying the optional data behind the node, while the
 * activation code methods of UIActivationNode are left to subclasses.
 */
package com.caldazo.sm.slm.ui.control.tree;

import com.caldazo.sm.slm.ui.activation.UIActivationNode;
import com.caldazo.sm.slm.ui.data.DataAccessor;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node that activates commands; subclasses give its activation code.
 */
public abstract class GenericTreeNode extends DefaultMutableTreeNode implements UIActivationNode {

  /**
   * Null until set, and getDataAccessor then returns null.
   */
  private DataAccessor dataAccessor = null;

  public GenericTreeNode() {
    super();
  }

  public DataAccessor getDataAccessor() {
    return dataAccessor;
  }

  public void setDataAccessor(DataAccessor dataAccessor) {
    this.dataAccessor = dataAccessor;
  }
}
