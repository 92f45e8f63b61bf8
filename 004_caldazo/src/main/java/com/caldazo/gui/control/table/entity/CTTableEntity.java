package com.caldazo.gui.control.table.entity;

public interface CTTableEntity {
}
