/*
 * Draws each schedule row as a padded label with its value's toString text, a gray line beneath
 * and a fixed light-blue background when selected.
 */
package com.caldazo.slm.sla.common.ui.control.schedule.dv.html;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;

class ScheduleWidgetRenderer extends DefaultListCellRenderer {

	/**
	 * Shared by all rows: 4 pixels of padding above and below, 8 at the sides, around a 1-pixel
	 * gray bottom line that separates rows.
	 */
	private static Border border = BorderFactory.createCompoundBorder(
		BorderFactory.createEmptyBorder(4, 8, 4, 8),
		BorderFactory.createMatteBorder(0, 0, 1, 0, Color.gray));

	private static Color selectionBGColor = new Color(201, 218, 255);

	public ScheduleWidgetRenderer() {
		super();
	}

	public Component getListCellRendererComponent(
		JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

		setComponentOrientation(list.getComponentOrientation());

		if (isSelected) {
			setBackground(selectionBGColor);
		} else {
			setBackground(list.getBackground());
		}

		setText((value == null) ? "" : value.toString());

		// Rows are always drawn enabled, even when the list itself is disabled.
		setEnabled(true);

		setFont(list.getFont());

		setBorder(border);

		return this;
	}
}
