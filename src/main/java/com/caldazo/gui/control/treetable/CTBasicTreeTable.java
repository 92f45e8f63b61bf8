/*
 * Sets up a tree table whose columns cannot be dragged into a new order and whose tree column uses
 * the default tree renderer, swapping in the icon a wrapper node supplies.
 */
package com.caldazo.gui.control.treetable;

import com.caldazo.gui.control.treetable.sun.CTTreeTable;
import com.caldazo.gui.control.treetable.sun.CTTreeTableModel;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A tree table on a {@link CTTreeTableEntityModel}: nodes show their own icons.
 */
public class CTBasicTreeTable extends CTTreeTable {

  public CTBasicTreeTable(CTTreeTableModel model) {
    super(model);
    getTableHeader().setReorderingAllowed(false);
    getTree().setCellRenderer(new DefaultTreeCellRenderer() {
      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
          boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // Only a wrapper node with a non-null icon replaces the leaf or folder icon the superclass
        // call just set; every other node keeps that default.
        if (value instanceof CTTableEntityWrapperNode && ((CTTableEntityWrapperNode) value).getIcon() != null)
          setIcon(((CTTableEntityWrapperNode) value).getIcon());
        return this;
      }
    });
  }
}
