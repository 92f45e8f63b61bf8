package com.caldazo.gui.control.table;

public abstract class CTDefaultSortTableModel extends javax.swing.table.AbstractTableModel implements com.caldazo.gui.control.table.CTSortTableModel {
}
