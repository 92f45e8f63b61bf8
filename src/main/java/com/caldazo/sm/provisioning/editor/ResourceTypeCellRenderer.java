package com.caldazo.sm.provisioning.editor;

import com.caldazo.gui.control.CTIcon;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * List renderer that shows each entry with the same resource type icon next to its text.
 */
public class ResourceTypeCellRenderer extends DefaultListCellRenderer {

    // shared images (read only!)
    private static ImageIcon itemIcon = null;

    static {
        // Loaded once when the class is first used and shared by every instance, so it must not be
        // changed.
        itemIcon = CTIcon.getIcon("icon.resourceType");
    }
    
    public ResourceTypeCellRenderer() {
        super();
    }

    /**
     * Generate a {@link Component java.awt.Component}for an item in the list. 
     * For the moment the component is always a {@link JLabel JLabel}.
     * <p>
     * The default implementation calls
     * {@link DefaultListCellRenderer#getListCellRendererComponent getListCellRendererComponent}
     * in the super class and then adds an icon.
     *
     * @param   list  the list displaying the items
     * @param   value  the item stored in the cell
     * @param   index  the position in the list of the item
     * @param   isSelected  if true the item is selected
     * @param   cellHasFocus  if true the item has the focus
     * @return  a {@link Component java.awt.Component} for the list item.
     */
    public Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus) {
        JLabel retValue = null;

        // The superclass returns itself as a JLabel, which makes this cast hold; the icon is set
        // again for every cell.
        retValue = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        retValue.setIcon(itemIcon);

        return retValue;
    }
}
