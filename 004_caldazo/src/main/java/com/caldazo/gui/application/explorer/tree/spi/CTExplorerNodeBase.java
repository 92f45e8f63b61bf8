package com.caldazo.gui.application.explorer.tree.spi;

public abstract class CTExplorerNodeBase extends javax.swing.tree.DefaultMutableTreeNode {
}
