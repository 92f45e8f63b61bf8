/*
 * Table cell renderer that paints unselected rows in alternating system colors and selected rows
 * in highlight colors, and pads each cell's text with two spaces on each side.
 */
package com.caldazo.sm.provisioning.ui.table;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ObjectCellRenderer extends DefaultTableCellRenderer {

	/**
	 * Reused buffer, cleared on each call before the padded text is built.
	 */
	StringBuffer buf = new StringBuffer();

	public ObjectCellRenderer() {
		super();
		setBounds(new Rectangle(10, 10));
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		Component comp_ = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (!isSelected) {
			// Odd rows (1, 3, ...) get the highlight stripe, and even rows, including row 0, get
			// the window color.
			if (row % 2 == 1) {

				setBackground(SystemColor.controlHighlight);
				setForeground(SystemColor.textText);

			} else {
				setBackground(SystemColor.window);
				setForeground(SystemColor.textText);
			}
		} else {
			setBackground(SystemColor.textHighlight);
			setForeground(SystemColor.textHighlightText);
		}

		// The cast holds because DefaultTableCellRenderer returns itself, a JLabel; making it
		// opaque lets the chosen background actually paint.
		JLabel show = (JLabel) comp_;
		show.setOpaque(true);
		buf.setLength(0);
		buf.append("  ");
		buf.append(show.getText());
		buf.append("  ");
		show.setText(buf.toString());
		return comp_;
	}

}
