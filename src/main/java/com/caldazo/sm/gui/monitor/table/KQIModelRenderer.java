/*
 * Renders a table cell through ObjectTableRenderer, left-aligned, and then gives KQIModelCell
 * values their own icon.
 */
package com.caldazo.sm.gui.monitor.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Draws a {@link KQIModelCell}: its icon (KQI or KPI) and its name.
 */
public class KQIModelRenderer extends ObjectTableRenderer {

	public KQIModelRenderer() {
		super(SwingConstants.LEFT);
	}

	public Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int col) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		// Other values get a null icon, because the one component is reused for every cell and
		// would otherwise keep the last icon.
		setIcon(value instanceof KQIModelCell ? ((KQIModelCell) value).getIcon() : null);
		return this;
	}
}
