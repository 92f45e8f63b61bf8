/*
 * Renders Severity cells as text over a translucent colored oval, with the renderer acting as its
 * own Icon. getTableCellRendererComponent stores the cell's level in sev and installs itself as
 * the icon. The table then calls paintIcon, which maps sev to one of four colors and draws the
 * oval sized from the renderer's current bounds. Row striping and theme setters work as in the
 * other renderers here.
 */
package com.caldazo.sm.gui.monitor.table;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public final class SLORenderer extends DefaultTableCellRenderer implements
		TableTheme, Icon {
	protected static final Border FOCUS_BORDER = UIManager
			.getBorder("Table.focusCellHighlightBorder");

	protected static final Color BACKGROUND_SELECT = UIManager
			.getColor("Table.selectionBackground");

	/**
	 * These are the default level colors. setViolationColor and setWarningColor replace colorMajor
	 * and colorMinor.
	 */
	private Color colorClear = Color.green;

	private Color colorIndeterminate = Color.lightGray;

	private Color colorMajor = Color.red;

	private Color colorMinor = Color.yellow;

	private Color colorTheme1 = TABLE_THEME_1;

	private Color colorTheme2 = TABLE_THEME_2;

	/**
	 * A null value resets this severity and removes the icon.
	 */
	private int sev = 0;

	public SLORenderer() {
		super();
		setHorizontalAlignment(SwingConstants.CENTER);
		setHorizontalTextPosition(SwingConstants.CENTER);
	}

	public void setClearColor(final Color color) {
		colorClear = color;
	}

	public void setIndeterminateColor(final Color color) {
		colorIndeterminate = color;
	}

	public Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int col) {
		if (row % 2 == 0) {
			this.setBackground(colorTheme2);
		} else {
			this.setBackground(colorTheme1);
		}
		// The value must be a Severity, or the cast fails.
		if (value != null) {
			Severity cell = (Severity) value;
			sev = cell.getSeverity();
			setText(cell.toString());
			setIcon(this);
		} else {
			sev = 0;
			setIcon(null);
		}
		// Super runs after the striping, so the stripe is kept as the unselected background, while
		// selection colors and the focus border still apply.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, col);
		return this;
	}

	public void setViolationColor(final Color color) {
		colorMajor = color;
	}

	public void setWarningColor(final Color color) {
		colorMinor = color;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Color tmp = g.getColor();
		// The oval's size comes from the renderer's bounds, not from x and y, and it always starts
		// at offset 4,4.
		double maxX = getWidth();
		double maxY = getHeight();

		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);
		Color color = null;
		// severity levels: 1-2 violation, 3-4 warning, 5 clear
		switch (sev) {
		case 1:
		case 2:
			color = colorMajor;
			break;
		case 3:
		case 4:
			color = colorMinor;
			break;
		case 5:
			color = colorClear;
			break;

		default:
			color = colorIndeterminate;
			break;
		}
		Composite orig = g2.getComposite();
		// Both ovals are drawn at 30 percent opacity over what is already painted.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				0.3f));
		g.setColor(Color.lightGray);
		// For a 100 by 20 renderer, the grey oval is 94 by 14 and the colored one 92 by 12 on top,
		// leaving a 2-pixel grey rim at the right and bottom.
		g.fillOval(4, 4, (int) maxX - (8 - 2), (int) maxY - (8 - 2));
		g.setColor(color);
		g.fillOval(4, 4, (int) maxX - 8, (int) maxY - 8);
		// Restores the caller's color and composite before the text is painted.
		g.setColor(tmp);
		g2.setComposite(orig);
	}

	public int getIconHeight() {
		// The icon is square and follows the row height, so a renderer 20 pixels high reports a 10
		// by 10 icon.
		return getHeight() - 10;
	}

	public int getIconWidth() {
		return getHeight() - 10;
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
