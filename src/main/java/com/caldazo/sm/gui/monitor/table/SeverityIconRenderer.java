package com.caldazo.sm.gui.monitor.table;

import com.caldazo.gui.control.CTIcon;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;

/**
 * For rendering table cell with respect to the Severity
 */
public class SeverityIconRenderer extends PanelIconRenderer {

    /**
     * Clear severity icon
     */
    private ImageIcon clearIcon = CTIcon.getIcon("icon.clear");

    /**
     * Major severity icon
     */
    private ImageIcon majorIcon = CTIcon.getIcon("icon.major");

    /**
     * Minor severity icon
     */
    private ImageIcon minorIcon = CTIcon.getIcon("icon.minor");

    /**
     * Indeterminate severity icon
     */
    private ImageIcon indIcon = CTIcon.getIcon("icon.indeterminate");

    /**
     * Default constructor
     */
    public SeverityIconRenderer() {
	// The icon label is added before the text label, so the icon is laid out first.
	super();
	this.add(labelIcon);
	this.add(labelText);
    }

    /**
     * Setup a new table renderer for table zebra themes
     * 
     * @param theme1
     *                the first theme of the zebra
     * 
     * @param theme2
     *                the second theme of the zebra
     */
    public SeverityIconRenderer(Color theme1, Color theme2) {
	// Delegating to the default constructor keeps the labels added before the zebra colors are
	// replaced.
	this();
	colorTheme1 = theme1;
	colorTheme2 = theme2;
    }

    public Component getTableCellRendererComponent(final JTable table,
	    final Object value, final boolean isSelected,
	    final boolean hasFocus, final int row, final int col) {

	// The parent renderer is called first so its state is set before this method fills the labels.
	super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
		row, col);

	if (value != null) {

	    labelText.setText(value.toString());
	    // A non-null value must be a Severity; any other type fails with ClassCastException.
	    Severity cell = (Severity) value;
	    // Uses the same level grouping as the color renderer: 1-2 major, 3-4 minor, 5 clear,
	    // anything else indeterminate.
	    switch (cell.getSeverity()) {
	    case 1:
	    case 2:
	    	labelIcon.setIcon(majorIcon);
	    	break;
	    case 3:
	    case 4:
	    	labelIcon.setIcon(minorIcon);
	    	break;
	    case 5:
	    	labelIcon.setIcon(clearIcon);
	    	break;
	    default:
	    	labelIcon.setIcon(indIcon);
	    }
	} else {
	    // Both labels are cleared because the renderer component is reused across cells.
	    labelText.setText(null);
	    labelIcon.setIcon(null);
	}

	return this;
    }

}
