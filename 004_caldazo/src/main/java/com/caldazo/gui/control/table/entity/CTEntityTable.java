package com.caldazo.gui.control.table.entity;

public class CTEntityTable extends com.caldazo.gui.control.CTTable {
}
