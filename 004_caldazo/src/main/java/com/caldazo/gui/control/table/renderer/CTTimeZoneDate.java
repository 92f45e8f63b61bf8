package com.caldazo.gui.control.table.renderer;

public class CTTimeZoneDate extends java.util.Date {
}
