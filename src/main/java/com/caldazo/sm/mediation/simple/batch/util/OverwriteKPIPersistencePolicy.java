package com.caldazo.sm.mediation.simple.batch.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.kpipersistence.KPIPersistenceAccess;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This policy allows delete/re-create of a batch in a KPI table.
 */
public class OverwriteKPIPersistencePolicy implements
		KPIPersistenceAccess.KPIPersistencePolicy {
	/**
	 * The dateformat.
	 */
	private static final SimpleDateFormat DATEFORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * partial SQL statement.
	 */
	private static final String SQL_CRITERION = " WHERE STARTTIME"
			+ " = to_date(?, 'YYYY-MM-DD HH24:MI:SS') " + "AND ENDTIME"
			+ " = to_date(?, 'YYYY-MM-DD HH24:MI:SS')";

	/**
	 * The kpi persist access.
	 */
	private KPIPersistenceAccess kpiPersistAccess;

	/**
	 * The connection.
	 */
	private Connection connection;

	/**
	 * The trace.
	 */
	private static final CTLogger trace = LoggingManager.getLogger(OverwriteKPIPersistencePolicy.class);

	/**
	 * The start time.
	 */
	private Date startTime;

	/**
	 * The end time.
	 */
	private Date endTime;

	/**
	 * Default ctor.
	 * 
	 * @param persistence
	 *            KPIPersistenceAccess.
	 */
	public OverwriteKPIPersistencePolicy(KPIPersistenceAccess persistence) {
		// This fails at construction if the persistence module has no connection, so it never runs
		// without one.
		this.kpiPersistAccess = persistence;
		this.connection = this.kpiPersistAccess.getConnection();
		if (this.connection == null) {
			throw new RuntimeException("DB connection NULL");
		}
	}

	/**
	 * Checks if ok to write the specified table.
	 * 
	 * 1) if no existing rows are available for the specified time interval,
	 * 
	 * or
	 * 
	 * 2) if the existing rows are fewer than the current rows to be persisted
	 * for the specified time interval.
	 * 
	 * @param tableInfo
	 *            Table.
	 * @return true, if can write
	 * @see com.caldazo.sm.mediation.spi.kpipersistence.KPIPersistenceAccess.KPIPersistencePolicy#canWrite(KPIPersistenceAccess.Table)
	 */
	public boolean canWrite(final KPIPersistenceAccess.Table tableInfo) {
		boolean okToPersist = false;
		// Until an interval is set, nothing is written and an error is traced.
		if (this.startTime != null && this.endTime != null) {
			String tableName = tableInfo.getName();
			long rowCount = getRowCount(tableName);
			if (rowCount == 0) {
				trace.trace(71, new Object[] { tableName, this.startTime, this.endTime});
				okToPersist = true;
			} else if (tableInfo.getPendingRowCount() > rowCount) {
				trace.trace(72, new Object[] { tableName, this.startTime,
						this.endTime, Long.valueOf(tableInfo.getPendingRowCount()), Long.valueOf(rowCount)});
				// The delete is committed before the new rows are written, so a later write
				// failure leaves the interval empty.
				deleteOldBatch(tableName);
				okToPersist = true;
			} else {
				trace.trace(73, new Object[] { tableName, this.startTime,
						this.endTime, Long.valueOf(tableInfo.getPendingRowCount()), Long.valueOf(rowCount)});
			}
		} else {
			trace.error(70);
		}
		return okToPersist;
	}

	/**
	 * Set the time interval.
	 * 
	 * @param startTime
	 *            Date
	 * @param endTime
	 *            Date
	 */
	public void setTimeInterval(final Date startTime, final Date endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	/**
	 * Returns the total number of rows of the specified table, with begin/end
	 * time equals startTime/endTime, respectively.
	 * 
	 * @param tableName
	 *            String
	 * @return long
	 */
	private long getRowCount(final String tableName) {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long rowCount = 0;

		StringBuffer sqlStmt = new StringBuffer();
		StringBuffer sqlStmtTrace = new StringBuffer();

		try {
			sqlStmt.append("SELECT COUNT(*) FROM ");
			// The table name is concatenated into the SQL, since bind variables cannot stand for
			// identifiers.
			sqlStmt.append(tableName);
			sqlStmt.append(SQL_CRITERION);

			stmt = this.connection.prepareStatement(sqlStmt.toString());
			String stStr = DATEFORMAT.format(this.startTime);
			String endStr = DATEFORMAT.format(this.endTime);
			stmt.setString(1, stStr);
			stmt.setString(2, endStr);
			if (trace.isDebug4On()) {
				sqlStmtTrace.append(sqlStmt);
				sqlStmtTrace.append(" using bind vars (");
				sqlStmtTrace.append(stStr);
				sqlStmtTrace.append(", ");
				sqlStmtTrace.append(endStr);
				sqlStmtTrace.append(").");
				trace.debug4(sqlStmt + " using bind vars (" + stStr + ", "
						+ endStr + ").");
			}
			rs = stmt.executeQuery();
			// COUNT(*) always yields one row, so next() is not checked.
			rs.next();
			rowCount = rs.getLong(1);
		} catch (SQLException ex) {
			throw new RuntimeException("Unable to select table:" + tableName + ex);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					// ignore
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					// ignore
				}
			}
		}

		return rowCount;
	}

	/**
	 * Deletes the existing old rows in the specified table, with same interval
	 * as the current rows that need to be persisted.
	 * 
	 * @param tableName
	 *            String
	 */
	private void deleteOldBatch(final String tableName) {
		PreparedStatement stmt = null;

		StringBuffer sqlStmt = new StringBuffer();
		StringBuffer sqlStmtTrace = new StringBuffer();

		try {
			sqlStmt.append("DELETE FROM ");
			sqlStmt.append(tableName);
			sqlStmt.append(SQL_CRITERION);

			stmt = this.connection.prepareStatement(sqlStmt.toString());
			String stStr = DATEFORMAT.format(this.startTime);
			String endStr = DATEFORMAT.format(this.endTime);
			stmt.setString(1, stStr);
			stmt.setString(2, endStr);
			if (trace.isDebug4On()) {
				sqlStmtTrace.append(sqlStmt);
				sqlStmtTrace.append(" using bind vars (");
				sqlStmtTrace.append(stStr);
				sqlStmtTrace.append(", ");
				sqlStmtTrace.append(endStr);
				sqlStmtTrace.append(").");
				trace.debug4(sqlStmt + " using bind vars (" + stStr + ", "
						+ endStr + ").");
			}
			stmt.execute();
			this.connection.commit();
		} catch (SQLException ex) {
			throw new RuntimeException("Unable to delete old batch from table:"
					+ tableName + ex);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					// ignore
				}
			}
		}
	}
}
