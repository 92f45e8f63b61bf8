package com.caldazo.sm.gui.monitor.detail.historical.table;

import com.caldazo.sm.gui.monitor.table.MonitorTableModel;
import com.caldazo.sm.gui.monitor.table.Severity;

import java.util.Date;

/**
 * ServiceModel historical table's model.
 */
public final class HistoricalTableModel extends MonitorTableModel {

	/**
	 * Constructor.
	 *
	 * @param columnNames Table's columns names.
	 */
	public HistoricalTableModel(final String[] columnNames) {
		// The second argument is passed to the superclass constructor as 10.
		super(columnNames, 10);
	}

	/** {@inheritDoc} */
	public boolean isSortable(int column) {
		return true;
	}

	/** Validation is not supported. */
	public void validate() {
	}

	/**
	 * Get the column class.
	 *
	 * @param columnIndex Column index.
	 *
	 * @return Column class.
	 */
	public Class getColumnClass(int columnIndex) {
		// Columns 0 and 1 hold dates and column 2 a severity, which lets the severity renderer
		// paint column 2; other columns use the superclass type.
		switch (columnIndex) {
		case 0:
			return Date.class;

		case 1:
			return Date.class;

		case 2:
			return Severity.class;

		default:
			return super.getColumnClass(columnIndex);
		}
	}
}
