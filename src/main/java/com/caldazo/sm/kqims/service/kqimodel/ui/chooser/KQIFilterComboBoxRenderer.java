/*
 * Renders the filter box entries with DefaultListCellRenderer's text and colours, and adds the
 * icon for KQIFilter values.
 */
package com.caldazo.sm.kqims.service.kqimodel.ui.chooser;

import com.caldazo.sm.kqims.service.kqimodel.ui.chooser.filter.KQIFilter;
import java.awt.Component;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Draws the entries of the chooser's filter box: the filter's icon and its text.
 */
public class KQIFilterComboBoxRenderer extends DefaultListCellRenderer
{
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus)
    {
        // The parent call sets the text from toString and clears the icon, so values that are not
        // filters show no icon.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof KQIFilter)
        {
            setIcon(((KQIFilter)value).getIcon());
        }
        return this;
    }
}
