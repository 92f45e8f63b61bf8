/*
 * Defines a read-only "Name"/"Value" table model built on CTDefaultSortTableModel. It passes the
 * headers and an initial row count of zero to that class, reports String for both columns and
 * marks every cell as not editable.
 */
package com.caldazo.sm.provisioning.kqimodeleditor;

import com.caldazo.gui.control.table.CTDefaultSortTableModel;

public class ParameterTableModel extends CTDefaultSortTableModel
{
	/**
	 * Lookups use the column index directly, so adding a header requires adding a matching entry
	 * here and in canEdit.
	 */
	private Class [] types = new Class [] {String.class, String.class};
	private boolean [] canEdit = new boolean [] {false, false};

	// =========================================================================
	public ParameterTableModel ()
	// =========================================================================
	{
		super (new String [] {"Name", "Value"}, 0);
	}

	// =========================================================================
	public Class getColumnClass (int columnIndex)
	// =========================================================================
	{
		return types [columnIndex];
	}

	// =========================================================================
	public boolean isCellEditable (int rowIndex, int columnIndex)
	// =========================================================================
	{
		return canEdit [columnIndex];
	}
}
