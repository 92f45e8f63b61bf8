/*
 * Renders clause-name cells with the default text, colours and focus border, and adds the shared
 * clause icon to each.
 */
package com.caldazo.slm.sla.common.ui.control.clause.wizard.table;

import com.caldazo.gui.control.CTIcon;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a clause name with the clause icon.
 */
public class ClauseNameCellRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable t, Object value,
            boolean isSelected, boolean hasFocus, int row, int col) {
        super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, col);
        // The icon is set again on every call because this one reused label paints every cell.
        setIcon(CTIcon.getIcon("icon.clause"));
        return this;
    }
}
