/*
 * Renders Boolean table cells as a centered checkbox inside a panel, and the same panel is reused
 * for every cell. For each cell the table calls getTableCellRendererComponent. That method
 * recolors the panel and checkbox for the row stripe or the selection, sets or clears the focus
 * border, and ticks the box from the value. It then returns this same instance for the table to
 * paint. The stripe colors start from the TableTheme constants, and the two theme setters can
 * replace them.
 */
package com.caldazo.sm.gui.monitor.table;

import com.caldazo.gui.control.CTCheckBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellRenderer;

public class BooleanRenderer extends JPanel implements TableTheme,
		TableCellRenderer {
	protected static final Color BACKGROUND_SELECT = UIManager
			.getColor("Table.selectionBackground");

	protected static final Color FOREGROUND_SELECT = UIManager
			.getColor("Table.selectionForeground");

	protected static final Color FOREGROUND = UIManager
			.getColor("Table.foreground");

	protected static final Border FOCUS_BORDER = UIManager
			.getBorder("Table.focusCellHighlightBorder");

	protected Color colorTheme1 = TABLE_THEME_1;

	protected Color colorTheme2 = TABLE_THEME_2;

	protected CTCheckBox checkbox = new CTCheckBox();

	public BooleanRenderer() {
		super();
		setLayout(new FlowLayout(FlowLayout.CENTER));
		add(checkbox);
		// Without its own border, the checkbox leaves the panel's focus border as the only outline
		// in the cell.
		checkbox.setBorder(null);
	}

	public Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int col) {
		// Even rows use theme 2 and odd rows theme 1, so row 4 gets colorTheme2 and row 5 gets
		// colorTheme1. Selection overrides both. The checkbox gets the same color so it blends
		// into the stripe.
		if (row % 2 == 0) {
			if (isSelected) {
				this.setBackground(BACKGROUND_SELECT);
				checkbox.setBackground(BACKGROUND_SELECT);
			} else {
				this.setBackground(colorTheme2);
				checkbox.setBackground(colorTheme2);
			}
		} else {
			if (isSelected) {
				this.setBackground(BACKGROUND_SELECT);
				checkbox.setBackground(BACKGROUND_SELECT);
			} else {
				this.setBackground(colorTheme1);
				checkbox.setBackground(colorTheme1);
			}
		}
		if (hasFocus) {
			setBorder(FOCUS_BORDER);
		} else {
			setBorder(null);
		}
		// A null value leaves the box unticked, and any value that is not a Boolean fails the
		// cast.
		if (value != null) {
			checkbox.setSelected(((Boolean) value).booleanValue());
		} else {
			checkbox.setSelected(false);
		}
		return this;
	}

	/**
	 * These are empty because the instance is only stamped by the table, so the color and value
	 * changes above trigger no repaint or layout pass.
	 */
	public void repaint() {
	}

	public void revalidate() {
	}

	public void firePropertyChange(final ChangeEvent event) {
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
