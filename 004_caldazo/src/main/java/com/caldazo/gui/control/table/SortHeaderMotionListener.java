package com.caldazo.gui.control.table;

public class SortHeaderMotionListener extends java.awt.event.MouseMotionAdapter {
}
