/*
 * Another table cell renderer that adds nothing to ObjectCellRenderer's striping and padding.
 */
package com.caldazo.sm.provisioning.ui.table;

public class NumberCellRenderer extends ObjectCellRenderer {

	public NumberCellRenderer() {
		super();

	}

}
