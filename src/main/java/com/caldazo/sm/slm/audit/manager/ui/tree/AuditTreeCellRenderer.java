package com.caldazo.sm.slm.audit.manager.ui.tree;

import com.caldazo.gui.control.CTIcon;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the audit tree: the root with the category icon, each audited type with the log icon.
 */
public class AuditTreeCellRenderer extends DefaultTreeCellRenderer {

  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
      boolean leaf, int row, boolean hasFocus) {
    // The super call sets the text, colours and default icon; nodes of other types keep that icon.
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    if (value instanceof AuditTreeRootNode)
      setIcon(CTIcon.getIcon("icon.category"));
    else if (value instanceof AuditTypeTreeNode)
      setIcon(CTIcon.getIcon("icon.log"));
    return this;
  }
}
