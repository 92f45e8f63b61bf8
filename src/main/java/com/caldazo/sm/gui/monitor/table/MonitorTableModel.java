/*
 * Table model backed by the inherited container list, with one row per entry. Column titles come
 * from a name array, and the column count is taken from the array passed in at construction.
 */
package com.caldazo.sm.gui.monitor.table;

import java.util.ArrayList;

public class MonitorTableModel extends EntityTableModel {
	protected String[] names = null;

	protected int columnCount = 0;

	public MonitorTableModel(final String[] columnsName, final int capacity) {

		container = new ArrayList(capacity);
		columnCount = columnsName.length;
		names = columnsName;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public String getColumnName(final int i) {
		// An index beyond the names array gets a null title.
		if (names == null) {
			return super.getColumnName(i);
		} else if (names.length > i) {
			return names[i];
		} else {
			return null;
		}
	}

	/**
	 * Only the titles change, and columnCount keeps the constructor's length. The structure event
	 * makes the table rebuild its columns.
	 */
	public void setTableColumnName(final String[] columnsName) {
		names = columnsName;
		fireTableStructureChanged();
	}

	public int getRowCount() {
		return container.size();
	}

	/**
	 * With 3 rows, this swaps in an empty list and fires a delete event for rows 0 to 2. Nothing
	 * fires when the model is already empty.
	 */
	public void removeAll() {
		int nbrows = container.size();
		if (nbrows > 0) {
			container = new ArrayList(nbrows);
			fireTableRowsDeleted(0, nbrows - 1);
		}
	}

	public int indexOf(final TableEntity entity) {
		return container.indexOf(entity);
	}
}
