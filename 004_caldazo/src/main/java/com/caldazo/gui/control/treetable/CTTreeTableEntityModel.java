package com.caldazo.gui.control.treetable;

public class CTTreeTableEntityModel implements com.caldazo.gui.control.treetable.sun.CTTreeTableModel {
}
