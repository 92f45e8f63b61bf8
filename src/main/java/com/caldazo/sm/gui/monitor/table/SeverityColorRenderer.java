package com.caldazo.sm.gui.monitor.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * For rendering table cell with respect to the violation severity
 */
public final class SeverityColorRenderer extends DefaultTableCellRenderer
	implements TableTheme {

    /**
     * Focus border and selection background are read once from the look and feel when the class
     * loads, so a later look-and-feel change is not reflected here.
     */
    private static Border focus = UIManager
	    .getBorder("Table.focusCellHighlightBorder");

    private static Color selectionColor = UIManager
	    .getColor("Table.selectionBackground");

    /**
     * The four theme borders stay null until initThemeBorder runs, which only happens through
     * setTableTheme1 or setTableTheme2 with a non-null color.
     */
    private Border borderSelected = null;

    private Border borderSelectedFocus = null;

    private Border borderTheme1 = null;

    private Border borderTheme2 = null;

    /**
     * Captured at construction so reset can restore the renderer's own border after a themed or
     * focus border was set.
     */
    private Border defaultBorder = super.getBorder();

    private Color colorClear = Color.green;

    private Color colorIndeterminate = Color.lightGray;

    private Color colorMajor = Color.red;

    private Color colorMinor = Color.yellow;

    private Color colorTheme1 = TableTheme.TABLE_THEME_1;

    private Color colorTheme2 = TableTheme.TABLE_THEME_2;

    /**
     * Constructor
     */
    public SeverityColorRenderer() {
	super();
	// Severity text is centered in every cell this renderer paints.
	super.setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * Set the clear severity color
     * 
     * @param color
     *                the new clear severity color to set
     */
    public void setClearColor(Color color) {
	colorClear = color;
    }

    /**
     * Set the Indeterminate severity color
     * 
     * @param color
     *                the new Indeterminate severity color to set
     */
    public void setIndeterminateColor(Color color) {
	colorIndeterminate = color;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
     *      java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(final JTable table,
	    final Object value, final boolean isSelected,
	    final boolean hasFocus, final int row, final int col) {

	// A non-null value must be a Severity; any other type fails with ClassCastException.
	if (value != null) {
	    setText(value.toString());
	    super.setIcon(null);

	    Severity cell = (Severity) value;

	    // Levels 1 and 2 share the major color, 3 and 4 the minor color, 5 is clear; 6 and any
	    // unknown level fall back to indeterminate.
	    switch (cell.getSeverity()) {
	    case 1:
	    case 2:
	    	setBackground(colorMajor);
	    	break;
	    case 3:
	    case 4:
	    	setBackground(colorMinor);
	    	break;
	    case 5:
	    	setBackground(colorClear);
	    	break;
	    case 6:
	    	setBackground(colorIndeterminate);
	    	break;
	    default:
	    	setBackground(colorIndeterminate);
	    }
	    // The background carries the severity while the border carries the zebra or selection
	    // state, so a selected row keeps its severity color.
	    setThemeBorder(isSelected, row, hasFocus);
	} else {
	    // Empty cells get no severity color; they take the selection or zebra background so the
	    // row still looks continuous.
	    reset(isSelected, row, hasFocus);
	}

	return this;
    }

    /**
     * Set the first color of the theme
     * 
     * @param theme
     *                the new color to set
     */
    public void setTableTheme1(Color theme) {
	// A null theme is ignored, keeping the previous color and borders.
	if (theme != null) {
	    colorTheme1 = theme;
	    initThemeBorder();
	}
    }

    /**
     * Set the second color of the theme
     * 
     * @param theme
     *                the new color to set
     */
    public void setTableTheme2(Color theme) {
	if (theme != null) {
	    colorTheme2 = theme;
	    initThemeBorder();
	}
    }

    /**
     * Set row themeBorder
     * 
     * @param isSelected
     *                true if the row is selected
     * @param row
     *                the row to test
     * @param hasFocus
     *                true if the row has focus
     */
    public void setThemeBorder(boolean isSelected, int row, boolean hasFocus) {
	if (!isSelected) {
	    // Even rows use theme 2 and odd rows theme 1, e.g. row 0 gets theme 2 and row 1 gets theme
	    // 1; reset uses the same parity.
	    if (row % 2 == 0) {
		this.setBorder(borderTheme2);
	    } else {
		this.setBorder(borderTheme1);
	    }
	} else {
	    if (hasFocus) {
		this.setBorder(borderSelectedFocus);
	    } else {
		this.setBorder(borderSelected);
	    }
	}
    }

    /**
     * Set the violation severity color
     * 
     * @param color
     *                the new violation severity color to set
     */
    public void setViolationColor(Color color) {
	colorMajor = color;
    }

    /**
     * Set the warning severity color
     * 
     * @param color
     *                the new warning severity color to set
     */
    public void setWarningColor(Color color) {
	colorMinor = color;
    }

    /**
     * Initialize the two themeBorder theme
     */
    protected void initThemeBorder() {
	// Each zebra border is a 4-pixel matte ring in the theme color around a 1-pixel grid line, so
	// the severity fill sits inside a band of row color.
	Border tmpBorderTheme2 = BorderFactory.createMatteBorder(4, 4, 4, 4,
		colorTheme2);

	Border tmpBorderTheme1 = BorderFactory.createMatteBorder(4, 4, 4, 4,
		colorTheme1);

	// A user grid color takes precedence over the look-and-feel grid color.
	Color gridColor = UIManager.getColor("Table.gridColorUser");

	if (gridColor == null) {
	    gridColor = UIManager.getColor("Table.gridColor");

	}

	borderTheme1 = new CompoundBorder(tmpBorderTheme1, BorderFactory
		.createLineBorder(gridColor, 1));

	borderTheme2 = new CompoundBorder(tmpBorderTheme2, BorderFactory
		.createLineBorder(gridColor, 1));

	// The selected borders reuse the same 4-pixel width so cell content does not shift when
	// selection changes.
	borderSelectedFocus = new CompoundBorder(focus, BorderFactory
		.createMatteBorder(4, 4, 4, 4, selectionColor));

	borderSelected = BorderFactory
		.createMatteBorder(4, 4, 4, 4, selectionColor);
    }

    /**
     * Reset the component and dependant
     * 
     * @param isSelected
     *                true if the component is selected
     * @param row
     *                the row to reset
     * @param hasFocus
     *                true if the component has the focus
     */
    private void reset(boolean isSelected, int row, boolean hasFocus) {

	setText(null);

	// Selection wins over zebra parity for the background of an empty cell.
	if (isSelected) {
	    setBackground(selectionColor);
	} else if (row % 2 == 0) {
	    setBackground(colorTheme2);
	} else {
	    setBackground(colorTheme1);
	}

	if (hasFocus) {
	    setBorder(focus);
	} else {
	    setBorder(defaultBorder);
	}
    }
}
