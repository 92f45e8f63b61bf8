/*
 * Configures a table with 20-pixel rows, type-specific cell renderers (strings sharing the object
 * renderer) and a header whose columns cannot be dragged into a new order.
 */
package com.caldazo.sm.provisioning.ui.table;

import com.caldazo.gui.control.CTTable;

import java.io.Serializable;

import javax.swing.JTable;

public class TableView extends CTTable implements Serializable {

	public TableView() {
		setRowHeight(20);
		setDefaultRenderer(Object.class, new ObjectCellRenderer());
		setDefaultRenderer(Number.class, new NumberCellRenderer());
		setDefaultRenderer(String.class, new ObjectCellRenderer());
		setDefaultRenderer(Boolean.class, new BooleanCellRenderer());
		// When a column is resized, only the last column gives or takes the width.
		setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN );
		getTableHeader().setReorderingAllowed(false);
	}

}
