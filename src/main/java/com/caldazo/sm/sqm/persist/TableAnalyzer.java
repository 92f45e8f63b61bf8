package com.caldazo.sm.sqm.persist;

import com.caldazo.component.ComponentException;
import com.caldazo.component.ComponentManager;
import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.session.Session;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.framework.AdapterFramework;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchCommitActor;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchCommitRegistration;
import com.caldazo.sm.sqm.util.TimeOffset;

import java.sql.CallableStatement;
import java.util.HashSet;

/**
 * Obtain information from the adapter framework's data source configuration,
 * and arrange for statistics collection. This collects statistics on the KQI
 * tables, but does not do anything else, such as rebuild indexes.
 * 
 */

public class TableAnalyzer extends Thread implements BatchCommitActor {

	private final static CTLogger trace = LoggingManager
			.getLogger(TableAnalyzer.class);

	private final HashSet<String> tables = new HashSet<String>();

	private final Session session;
	private double percent;
	private int degree;

	private TimeOffset frequency;

	private String call;

	private boolean analyze = false;

	/**
	 * Built only through getTableAnalyzer, which fills in the configuration before the thread
	 * starts.
	 */
	private TableAnalyzer(final Session session) {
		this.session = session;
	}

	/**
	 * Create a table analyzer. It will return null if analyze is suppressed in
	 * the configuration or cannot be set up. Otherwise it will return a started
	 * table analyzer which will analyze the registered tables, according to the
	 * data source configuration.
	 * 
	 * @param session
	 *            the session providing the connections.
	 * @return the running table analyzer, or null.
	 */

	public static TableAnalyzer getTableAnalyzer(final Session session) {
		// analyze is triggered as an end of batch handler

		final TableAnalyzer ta = new TableAnalyzer(session);

		final ComponentManager mgr = ComponentManager.getInstance();

		try {
			final AdapterFramework fw = (AdapterFramework) mgr
					.tryGetImplementation(AdapterFramework.class);
			if (fw == null)
				return null;
			final ConfigurationItem cfg = fw.getDataSourceConfig();
			final long timeOffset = cfg
					.getTimeOffset("table.analyze.frequency", 0L);
			// A frequency of 0, which is the default, disables analysis, so no thread is started.
			if (timeOffset == 0)
				return null;
			ta.frequency = new TimeOffset(timeOffset);
			ta.percent = cfg.getDouble("table.analyze.percent",
					Double.valueOf(0.001));
			ta.degree = cfg.getInt("table.analyze.degree", 4);

			final BatchCommitRegistration reg = (BatchCommitRegistration) mgr
					.getImplementation(BatchCommitRegistration.class);

			reg.registerNonEssential(ta);

		} catch (final ComponentException ex) {
			trace.error(ex);
			return null;
		}

		// Percent and degree are written into the call text as literals. Only the table name is
		// bound as a parameter.
		final StringBuilder s = new StringBuilder();
		s.append("begin obj_admin_pkg.analyze_table_global(?, ");
		s.append(ta.percent);
		s.append(", ");
		s.append(ta.degree);
		s.append("); end;");
		ta.call = s.toString();

		// Started only after the call string is set, because run() prepares it.
		ta.start(); // start up the thread
		return ta;
	}

	public void saveBatch(final BatchData batch) {

		final long time = batch.getTimeInterval().getEnd().getTime();

		// Analysis is signalled only for batches whose end time falls exactly on a frequency
		// boundary.
		if (time == frequency.alignDown(time)) {
			// The flag is set under the monitor so the waiting thread cannot miss the notify.
			synchronized (this) {
				analyze = true; // signal the thread to do the analyze
				notify();
			}
		}

	}

	@Override
	public void run() {
		GenericPoolConnection c = null;
		CallableStatement cs = null;

		for (;;) {
			try {

				synchronized (this) {
					while (!analyze)
						try {
							// The timed wait re-checks the flag every 3 minutes even without a
							// notify.
							wait(180000); // wake up every 3 minutes
						} catch (final InterruptedException ex) {
							// ignore and fall into while check
						}

					// Cleared before analysing, so boundaries signalled during a run cause one
					// more run. Several signals collapse into one.
					analyze = false;
				}

				// if we get here, we have to do an analyze
				c = session.getConnection(PoolType.write);
				cs = c.getConnection().prepareCall(call);
				// The tables set is iterated without a lock while registerRelation may add to it.
				for (String table : tables) {
					final long time = System.currentTimeMillis();
					if (trace.isDebug1On())
						trace.debug1("Analyze " + table);
					cs.setString(1, table);
					cs.execute();
					final TimeOffset diff = new TimeOffset(System
							.currentTimeMillis()
							- time);
					trace.trace(80, new Object[] { table, diff.toString() });
				}

			} catch (final Exception ex) {
				// trap everything and ignore it, we need to keep this alive
				trace.error(ex);
			} finally {
				if (cs != null) {
					try {
						cs.close();
					} catch (final Exception ex) {
						// ignore
					}

					cs = null;
				}
				if (c != null) {

					try {
						session.release(c);
					} catch (final Exception ex) {
						// ignore && try to carry on
					}

					c = null;
				}
			}
		}
	}

	public void undoBatch(final BatchData batch) {
		// does nothing
	}

	public void registerRelation(final Relation relation) {
		String relationName = relation.getRelationName().toUpperCase();
		// KQI_VALUE_TMP is excluded before the suffix is removed.
		if (relationName.equals("KQI_VALUE_TMP"))
			return; // not analyzed

		// A "_TMP" or "_TMP1" suffix is stripped so that the base table is analysed. For example,
		// KQI_DRILLDOWN_TMP registers KQI_DRILLDOWN. Names are upper-cased and de-duplicated by
		// the set.
		if (relationName.endsWith("_TMP"))
			relationName = relationName.substring(0, relationName.length() - 4);
		else if (relationName.endsWith("_TMP1"))
			relationName = relationName.substring(0, relationName.length() - 5);
		tables.add(relationName);
	}

}
