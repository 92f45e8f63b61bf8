package com.caldazo.sm.provisioning.editor;

import com.caldazo.gui.control.CTIcon;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * A renderer for the Category ComboBox Values.
 */
public class CategoryComboBoxRenderer extends DefaultListCellRenderer {
	
	/** The icon for categories. */
	private static final ImageIcon combiIcon = CTIcon.getIcon("icon.kqiCategory");
    

	/**
	 * Create class.
	 * Basic constructor inherits everything.
	 */
	public CategoryComboBoxRenderer() {
		super();
	}


    /**
     * Keeps the default text, colours and selection look and only adds the icon, so every entry
     * shows the same category icon.
     */
    public Component getListCellRendererComponent(
                        JList list,
                        Object value,            // value to display
                        int index,               // cell index
                        boolean isSelected,      // is the cell selected
                        boolean cellHasFocus) {  // the list and the cell have the focus
     	//render using the default renderer	        
        JLabel retValue = null;
        // The superclass returns this renderer itself, a JLabel, so the cast holds.
        retValue = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // The icon is set on every call because the renderer is reused across cells.
        retValue.setIcon(combiIcon);
        return retValue;
    }
 

}
