/*
 * Default renderer that stripes rows with two theme colors and formats numbers and dates in the
 * default locale. One instance is reused for every cell it draws.
 */
package com.caldazo.sm.gui.monitor.table;

import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ObjectTableRenderer extends DefaultTableCellRenderer implements
		TableTheme {
	private Color colorTheme1 = TABLE_THEME_1;

	private Color colorTheme2 = TABLE_THEME_2;

	private NumberFormat format = NumberFormat.getInstance();

	public ObjectTableRenderer() {
		super();
		// The no-argument constructor centers text. The color constructors replace the theme pair
		// only when both colors are non-null.
		this.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
	}

	public ObjectTableRenderer(final Color theme1, final Color theme2) {
		super();
		if (theme1 != null && theme2 != null) {
			colorTheme1 = theme1;
			colorTheme2 = theme2;
		}
	}

	public ObjectTableRenderer(final int horizontalAlignment) {
		super();
		this.setHorizontalAlignment(horizontalAlignment);
	}

	public ObjectTableRenderer(final int horizontalAlignment,
			final Color theme1, final Color theme2) {
		this(horizontalAlignment);
		if (theme1 != null && theme2 != null) {
			colorTheme1 = theme1;
			colorTheme2 = theme2;
		}
	}

	public Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int col) {
		// The background is set before calling super because
		// DefaultTableCellRenderer.setBackground records it as the unselected background, which
		// super then applies. Selected cells still take the table's selection color.
		if (row % 2 == 0) {
			this.setBackground(colorTheme2);
		} else {
			this.setBackground(colorTheme1);
		}
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, col);
		if (value instanceof Number) {
			// At most three decimals are kept, so 1.23456 shows as "1.235".
			format.setMaximumFractionDigits(3);
			this.setText(format.format((Number) value));
		} else if (value instanceof Date) {
			// Replaces the plain Date.toString text that super set with the locale's default
			// date-time style.
			this.setText(DateFormat.getDateTimeInstance().format((Date) value));
		}
		
		return this;
	}

	public void setTableTheme1(final Color theme) {
		if (theme != null) {
			colorTheme1 = theme;
		}
	}

	public void setTableTheme2(final Color theme) {
		if (theme != null) {
			colorTheme2 = theme;
		}
	}
}
