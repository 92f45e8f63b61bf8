package com.caldazo.gui.application.dv.control;

public class CTDVTreeTable extends com.caldazo.gui.control.treetable.CTBasicTreeTable {
}
