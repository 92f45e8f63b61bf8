package com.caldazo.gui.control.treetable.sun;

public class CTTreeTable extends com.caldazo.gui.control.CTTable {
}
