package com.caldazo.gui.control.tree.async;

import javax.swing.tree.MutableTreeNode;

/**
 * Told while the children of a tree node are fetched in the background.
 */
public interface CTAsyncTreeListener {

  void treeNodeExpanding(MutableTreeNode node);

  void treeNodeExpanded(MutableTreeNode node);

  /**
   * @param exception the failure ({@link com.caldazo.gui.control.tree.async.util.CTTimeoutException}
   *          when the fetch took too long), may be null
   */
  void expandingException(Throwable exception, MutableTreeNode node);
}
