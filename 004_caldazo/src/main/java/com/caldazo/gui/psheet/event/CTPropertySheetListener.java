package com.caldazo.gui.psheet.event;

public interface CTPropertySheetListener {
}
