package com.caldazo.sm.mediation.spi.kpipersistence;

import java.sql.Connection;

/**
 * Access to the KPI persistence: its connection, the row counts written per table, and the
 * policy that says whether a table may be written.
 */
public interface KPIPersistenceAccess {

	/**
	 * The policy registered here is the one getPolicy returns.
	 */
	void register(KPIPersistencePolicy policy);

	KPIPersistencePolicy getPolicy();

	Connection getConnection();

	long getRowCount(String tableName);

	/**
	 * The argument order is count first, then table name.
	 */
	void setRowCount(long rowCount, String tableName);

	/**
	 * A table about to be written.
	 */
	interface Table {

		String getName();

		long getPendingRowCount();
	}

	/**
	 * Decides whether a table may be written.
	 */
	interface KPIPersistencePolicy {

		boolean canWrite(Table tableInfo);
	}
}
