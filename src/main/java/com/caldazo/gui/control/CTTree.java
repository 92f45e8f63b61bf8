/*
 * Wraps JTree; each constructor hands an empty default, a given model or a given root node
 * straight to JTree.
 */
package com.caldazo.gui.control;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * A tree of the user interface.
 */
public class CTTree extends JTree {

  public CTTree() {
    super();
  }

  public CTTree(TreeModel model) {
    super(model);
  }

  public CTTree(TreeNode root) {
    super(root);
  }
}
