/*
 * Sortable table model with the columns Name, Model and Weight. Only Weight is editable, and it is
 * typed as Double.
 */
package com.caldazo.sm.provisioning.kqitest;

import com.caldazo.gui.control.table.CTDefaultSortTableModel;

public class VariableTableModel extends CTDefaultSortTableModel
{

    /**
     * Indexed by column number; only the first three entries line up with the three declared
     * columns.
     */
    private Class[] types = new Class [] {
        java.lang.String.class, java.lang.String.class, java.lang.Double.class, java.lang.String.class, java.lang.String.class
    };
    private boolean[] canEdit = new boolean [] {
        false, false, true
    };

    public VariableTableModel()
    {
        super( new String [] { "Name", "Model", "Weight" }, 0);
    }

    public Class getColumnClass(int columnIndex)
    {
        return types [columnIndex];
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
       return canEdit [columnIndex];
    }
}
