package com.caldazo.gui.application.dv.table.spi;

public abstract class CTDVTableEntity implements com.caldazo.gui.control.table.entity.CTTableEntity {
}
