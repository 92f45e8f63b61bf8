package com.caldazo.sm.sqm.persist;

import com.caldazo.sm.mediation.spi.kpipersistence.KPIPersistenceAccess;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;

public class KPIPersistenceAccessImpl implements KPIPersistenceAccess {


	/**
	 * Policy that defines the data fields of an implementor
	 * to be made available for persistence or not
	 */
	private KPIPersistencePolicy policy;

	/**
	 * The connection used as a means to pass the jdbc connection
	 * currently used by the system for persistence
	 */
	private Connection connection;

	/**
	 * Hashmap store the table row counts
	 */
	private HashMap tableRowCounts = new HashMap();

	private static KPIPersistenceAccessImpl instance;

	/**
	 * The shared instance, made on first use.
	 */
	public static synchronized KPIPersistenceAccessImpl instance() {
		if (instance == null) {
			instance = new KPIPersistenceAccessImpl();
		}
		return instance;
	}

	/**
	 * register a persistence policy for this object
	 */
	public synchronized void register( KPIPersistencePolicy _policy ) {
		policy = _policy;
	}


	/**
	 * get the persistence policy currently registered
	 */
	public synchronized KPIPersistencePolicy getPolicy() {
		return policy;
	}

	/**
	 * sets the database connection to use for persistence
	 */
	public void setConnection( Connection _connection ) {
		this.connection = _connection;
	}

	/**
	 * gets the database connection to use for persistence
	 */
	public Connection getConnection() {
		return connection;
	}


	/**
	 * Get the row count associated with a table
	 *
	 * @param tableName name of table
	 * @return row count if found, 0 if not
	 */
	public long getRowCount(String tableName) {
		Long keyCount =
			(Long)tableRowCounts.get(tableName);
		if (keyCount != null) {
			return keyCount.longValue();
		}
		return 0;
	}

	/**
	 * Set the row count associated with a table
	 *
	 * @param rowCount value associated with table
	 * @param tableName name of table
	 */
	public void setRowCount(long rowCount, String tableName) {
		// Despite the name this adds to any existing count: setting 5 then 3 for one table leaves
		// 8.
		Long prevRowCount = (Long)tableRowCounts.get(tableName);
		if (prevRowCount != null) {
			Long newRowCount = new Long(prevRowCount.longValue() + rowCount);
			tableRowCounts.put(tableName, newRowCount);
		}
		else {
			tableRowCounts.put(tableName, new Long(rowCount));
		}
	}

	/**
	 * Clear out the row count values
	 *
	 */
	public void clearRowCounts() {
		// reset all table count values
		Iterator itr = tableRowCounts.keySet().iterator();
		// Counts are zeroed rather than removed, so table names stay listed by getTablenames.
		if (itr != null) {
			while (itr.hasNext()) {
				String tableName = (String)itr.next();
				tableRowCounts.put(tableName, new Long(0));
			}
		}
	}

	/**
	 * Get the table names in the row count hashmap
	 *
	 * @return Object[] of table names
	 */
	public Object[] getTablenames() {
		return tableRowCounts.keySet().toArray();
	}

	public void finalize() {
		tableRowCounts.clear();
	}
}
