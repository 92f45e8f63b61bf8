package com.caldazo.gui.control.treetable.sun;

public interface CTTreeTableModel extends javax.swing.tree.TreeModel {
}
