/*
 * Defines a five-column, read-only table model for variables: name, model, weight, temporal
 * aggregation and resource aggregation. It builds on CTDefaultSortTableModel with no initial rows.
 * Only the Weight column reports Double as its class, so JTable picks its default number renderer
 * there unless another renderer is set.
 */
package com.caldazo.sm.provisioning.kqimodeleditor;

import com.caldazo.gui.control.table.CTDefaultSortTableModel;

public class VariableTableModel extends CTDefaultSortTableModel
{
	/**
	 * Entries line up by index with the five headers in the constructor, so the third entry,
	 * Double, belongs to Weight.
	 */
	private Class [] types = new Class [] 
		{
		String.class, String.class, Double.class, String.class, String.class
		};
	/**
	 * Every column is locked, so values can only be changed through the model's methods and not by
	 * editing cells.
	 */
	private boolean [] canEdit = new boolean []
		{
		false, false, false, false, false
		};

	// =========================================================================
	public VariableTableModel ()
	// =========================================================================
	{
		super (new String [] {"Name", "Model", "Weight", "Temporal Agg.", "Resource Agg."}, 0);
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
