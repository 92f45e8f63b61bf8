package com.caldazo.sm.gui.monitor.discovery;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Draws a {@link DiscoveryItem} of the selection list with its node's icon.
 */
final class DiscoveryListRenderer extends DefaultListCellRenderer {

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		// The superclass sets text, colours and border first; only the icon is replaced after, so
		// other values keep the default look.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof DiscoveryItem) {
			setIcon(((DiscoveryItem) value).getIcon());
		}
		return this;
	}
}
