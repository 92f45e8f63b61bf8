package com.caldazo.gui.control.treetable.renderer;

public class TreeTableCellRenderer extends javax.swing.tree.DefaultTreeCellRenderer {
}
