package com.caldazo.gui.control.table;

public class CTSortTableManager {
}
