package com.caldazo.sm.kqims.service.kqimodel.ui.chooser;

import java.awt.Component;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws the name column of the chooser table: the model's icon (simple or combined) and its name.
 */
public class KQINameCellRenderer extends DefaultTableCellRenderer
{
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column)
    {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof KQIListEntity)
        {
            KQIListEntity entity = (KQIListEntity)value;
            setIcon(entity.getIcon());
            // Replaces the text the superclass took from the value's toString.
            setText(entity.getModelName());
        }
        else
        {
            // DefaultTableCellRenderer reuses one component for every cell and doesn't clear the
            // icon. Without this, cells that aren't entities would show the last entity's icon.
            setIcon(null);
        }
        return this;
    }
}
