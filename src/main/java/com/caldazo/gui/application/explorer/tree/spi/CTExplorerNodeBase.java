package com.caldazo.gui.application.explorer.tree.spi;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of an explorer tree. Its children are fetched from the discovery services the first
 * time it is expanded, with its user object as context.
 */
public class CTExplorerNodeBase extends DefaultMutableTreeNode {

  private boolean discovered = false;
  private Icon icon = null;

  public CTExplorerNodeBase() {
    super();
  }

  public CTExplorerNodeBase(Object userObject) {
    super(userObject);
  }

  /**
   * @return the icon of the node, or null
   */
  public Icon getIcon() {
    return icon;
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
  }

  /**
   * @return whether the children were fetched
   */
  public boolean isDiscovered() {
    return discovered;
  }

  public void setDiscovered(boolean discovered) {
    this.discovered = discovered;
  }

  /**
   * A node not yet discovered may have children.
   */
  public boolean isLeaf() {
    // An undiscovered node counts as a branch, so the tree shows an expand handle and fires the
    // will-expand event; once discovered, a node without children becomes a leaf.
    return discovered && getChildCount() == 0;
  }
}
