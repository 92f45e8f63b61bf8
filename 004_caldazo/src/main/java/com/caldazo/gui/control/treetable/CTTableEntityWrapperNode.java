package com.caldazo.gui.control.treetable;

public class CTTableEntityWrapperNode extends javax.swing.tree.DefaultMutableTreeNode {
}
