package com.caldazo.gui.control.table;

public interface CTSortTableModel {
}
