package com.caldazo.gui.control.table;

public class CTSortHeaderRenderer extends javax.swing.table.DefaultTableCellRenderer {
}
