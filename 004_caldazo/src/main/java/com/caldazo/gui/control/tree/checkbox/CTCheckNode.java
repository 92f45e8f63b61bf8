package com.caldazo.gui.control.tree.checkbox;

public class CTCheckNode extends javax.swing.tree.DefaultMutableTreeNode {
}
