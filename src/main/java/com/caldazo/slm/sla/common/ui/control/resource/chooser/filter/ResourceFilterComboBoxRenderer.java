package com.caldazo.slm.sla.common.ui.control.resource.chooser.filter;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Shows the filter choices of the resource filter combo boxes, each a label with its icon.
 */
public class ResourceFilterComboBoxRenderer extends DefaultListCellRenderer
{
    public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean hasFocus)
    {
        // For values that are not icons, super sets the text from toString and clears the icon. A
        // JLabel value then has its own text and icon copied over.
        super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
        if (value instanceof JLabel)
        {
            setText(((JLabel)value).getText());
            setIcon(((JLabel)value).getIcon());
        }
        return this;
    }
}
