package com.caldazo.gui.control.table.entity;

public class CTBasicTableEntityModel extends com.caldazo.gui.control.table.CTDefaultSortTableModel {
}
