package com.caldazo.gui.control.treetable;

public class CTBasicTreeTable extends com.caldazo.gui.control.treetable.sun.CTTreeTable {
}
