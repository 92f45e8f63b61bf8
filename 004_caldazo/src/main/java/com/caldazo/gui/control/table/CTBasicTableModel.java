package com.caldazo.gui.control.table;

public class CTBasicTableModel extends javax.swing.table.AbstractTableModel {
}
