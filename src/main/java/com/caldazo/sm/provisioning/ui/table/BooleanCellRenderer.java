/*
 * Table cell renderer that inherits all its behavior from ObjectCellRenderer unchanged.
 */
package com.caldazo.sm.provisioning.ui.table;

public class BooleanCellRenderer extends ObjectCellRenderer {

	public BooleanCellRenderer() {
		super();

	}
}
