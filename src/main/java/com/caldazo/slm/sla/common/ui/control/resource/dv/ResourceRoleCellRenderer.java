package com.caldazo.slm.sla.common.ui.control.resource.dv;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the role of a clause element in the clause editor's resource table, empty if none.
 */
public class ResourceRoleCellRenderer extends DefaultTableCellRenderer
{
    public Component getTableCellRendererComponent(JTable t, Object value,
            boolean isSelected, boolean hasFocus, int row, int col)
    {
        super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, col);
        if (value instanceof ResourceRoleWrapper)
        {
            String role = ((ResourceRoleWrapper)value).getRole();
            // A wrapper without a role shows an empty cell. Values that are not wrappers keep the
            // text set by super.
            setText(role == null ? "" : role);
        }
        return this;
    }
}
