/*
 * Defines the table model for a two-column, read-only list with "Model" and "Description" headers.
 * It starts with no rows, reports String as the class of both columns, and refuses edits to every
 * cell.
 */
package com.caldazo.sm.provisioning.kqimodeleditor;

import javax.swing.table.DefaultTableModel;

public class KqiModelTableModel extends DefaultTableModel
{
	/**
	 * Indexed by column number, so these arrays must stay the same length as the header list
	 * passed to super.
	 */
	private Class [] types = new Class [] {String.class, String.class};
	private boolean [] canEdit = new boolean [] {false, false};

	// =========================================================================
	public KqiModelTableModel ()
	// =========================================================================
	{
		// The second argument is the initial row count, so the table starts empty.
		super (new String [] {"Model", "Description"}, 0);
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
