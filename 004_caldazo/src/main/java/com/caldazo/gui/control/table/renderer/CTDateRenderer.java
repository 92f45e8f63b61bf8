package com.caldazo.gui.control.table.renderer;

public class CTDateRenderer extends javax.swing.table.DefaultTableCellRenderer {
}
