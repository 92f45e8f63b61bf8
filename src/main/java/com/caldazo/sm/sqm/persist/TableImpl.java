package com.caldazo.sm.sqm.persist;

import com.caldazo.sm.mediation.spi.kpipersistence.KPIPersistenceAccess;

/**
 * Holds a table name and a pending row count as given at construction; neither is recomputed.
 */
public class TableImpl implements KPIPersistenceAccess.Table {

	// the table name
	String tableName;

	// the number of pending rows of the table
	long rowCount;

	/**
	 * This is the main constructor. We receive the tableName and the number of
	 * pending rows of the table.
	 * 
	 * @param tablename
	 *            the table name
	 * @param rowCount
	 *            the number of pending rows of the table
	 */
	public TableImpl (String tablename, long rowCount) {
		this.rowCount = rowCount;

		tableName = tablename;

	}

	/**
	 * This method returns the Table name
	 */
	public String getName() {
		return tableName;
	}

	/**
	 * This method returns the number of pending rows.
	 */
	public long getPendingRowCount() {
		return rowCount;
	}

}
