/*
 * Abstract panel renderer with the same striping, selection and focus handling as the other
 * renderers here. getTableCellRendererComponent sets the panel background and the text label's
 * foreground, applies the focus border, and returns the panel. The panel is also stamped without
 * repaint or layout requests. It holds two DefaultTableCellRenderer labels for subclasses.
 */
package com.caldazo.sm.gui.monitor.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public abstract class PanelIconRenderer extends JPanel implements
		TableCellRenderer, TableTheme {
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

	protected DefaultTableCellRenderer labelIcon = new DefaultTableCellRenderer();

	protected DefaultTableCellRenderer labelText = new DefaultTableCellRenderer();

	public PanelIconRenderer() {
		super();
		// Splits the cell into two equal halves on one row.
		this.setLayout(new GridLayout(1, 2));
		labelText = new DefaultTableCellRenderer();
		labelText.setHorizontalAlignment(JLabel.CENTER);
		labelIcon.setHorizontalAlignment(JLabel.CENTER);
	}

	public Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int col) {
		// Even rows use theme 2 and odd rows theme 1, and selected rows take the UI selection
		// colors. Only labelText's foreground follows the selection, while labelIcon's is left as
		// it is.
		if (row % 2 == 0) {
			if (isSelected) {
				this.setBackground(BACKGROUND_SELECT);
				labelText.setForeground(FOREGROUND_SELECT);
			} else {
				this.setBackground(colorTheme2);
				labelText.setForeground(FOREGROUND);
			}
		} else {
			if (isSelected) {
				this.setBackground(BACKGROUND_SELECT);
				labelText.setForeground(FOREGROUND_SELECT);
			} else {
				this.setBackground(colorTheme1);
				labelText.setForeground(FOREGROUND);
			}
		}
		// The focus border comes from the look and feel's table focus highlight, and cells without
		// focus get no border.
		if (hasFocus) {
			setBorder(FOCUS_BORDER);
		} else {
			setBorder(null);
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

	public void firePropertyChange(final ChangeEvent event) {
	}

	/**
	 * These are empty because the panel is only stamped by the table, so color changes trigger no
	 * repaint or layout.
	 */
	public void repaint() {
	}

	public void revalidate() {
	}
}
