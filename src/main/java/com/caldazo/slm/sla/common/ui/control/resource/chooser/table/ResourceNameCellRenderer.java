/*
 * Renders resource cells, replacing the default text with the entity's resource name and adding
 * the icon of its kind.
 */
package com.caldazo.slm.sla.common.ui.control.resource.chooser.table;

import com.caldazo.slm.sla.common.ui.control.resource.chooser.filter.ResourceListEntity;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a resource list entity by its name and the icon of its kind.
 */
public class ResourceNameCellRenderer extends DefaultTableCellRenderer {

	public Component getTableCellRendererComponent(JTable t, Object value,
			boolean isSelected, boolean hasFocus, int row, int col) {
		super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, col);
		if (value instanceof ResourceListEntity) {
			ResourceListEntity entity = (ResourceListEntity) value;
			setText(entity.getResourceName());
			setIcon(entity.getIcon());
		} else {
			// The renderer is one reused label, so without this a cell holding anything else would
			// keep the icon of the last entity painted; its text stays the default one set by
			// super.
			setIcon(null);
		}
		return this;
	}
}
