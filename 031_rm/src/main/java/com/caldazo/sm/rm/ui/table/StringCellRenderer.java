package com.caldazo.sm.rm.ui.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell as its value's text, with the text as tool tip.
 */
public class StringCellRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        String text = value == null ? "" : value.toString();
        super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
        setToolTipText(text.length() == 0 ? null : text);
        return this;
    }
}
