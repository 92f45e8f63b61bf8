package com.caldazo.slm.sla.common.spi.util.kqiaggregation;

import com.caldazo.db.jdbc.config.DBSessionConfiguration;
import com.caldazo.db.jdbc.connection.GenericConnection;
import com.caldazo.db.jdbc.session.DatabaseSession;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.aggFunctions.Max;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.transfer.Aggregation;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.transfer.AggregationResult;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.util.KQIAggregationException;
import com.caldazo.sm.kqims.om.kqi.KQIValue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Aggregator of the KQI aggregation server: an aggregation is computed by the database over
 * the SA_HST_KQIVALUE rows of its model (HST_KQIMODEL's name), rollup and resources (RESID1, RESID2..
 * the ids of SA_RES_RESOURCE's labels, in order) within the intervals of its window ending at the
 * KQI value's start time; the count is that of the values within the bounds, the expected count the
 * window's at the KQI value's period. The values reach the table by the database's loading, so the
 * KQI values and batches handed to it change nothing.
 */
public class SQLAggregator implements Aggregator {

	/** The count of the values an aggregation function takes (those within the bounds). */
	private static final AggregationFunction COUNT = new Max() {
		// Only toSQL differs from Max.
		public String toSQL() {
			return "count";
		}
	};

	/** The registered aggregations, each with the number of its registrations. */
	private final Map<Aggregation, Integer> aggregations = new HashMap<Aggregation, Integer>();

	private DatabaseSession session;

	public void initialise() throws KQIAggregationException {
		try {
			// getAggregate uses this session, so this must run first.
			session = new DBSessionConfiguration("resources/slm/sla/drilldown/session/dbsession.xml").buildSession();
		} catch (Exception e) {
			throw new KQIAggregationException(e);
		}
	}

	public synchronized void registerAggregation(Aggregation aggregation) {
		Integer count = aggregations.get(aggregation);
		// Example: registering twice then unregistering once leaves a count of 1, still
		// registered.
		aggregations.put(aggregation, count == null ? 1 : count + 1);
	}

	public synchronized void unregisterAggregation(Aggregation aggregation) {
		// An unknown aggregation changes nothing; the entry goes at its last unregistration.
		Integer count = aggregations.remove(aggregation);
		if (count != null && count > 1) {
			aggregations.put(aggregation, count - 1);
		}
	}

	public void process(KQIValue kqiv) {
	}

	public void startOfKQIBatch() {
	}

	public void endOfKQIBatch() {
	}

	public AggregationResult getAggregate(Aggregation agg, KQIValue kqi) throws KQIAggregationException {
		synchronized (this) {
			// Only this check holds the lock; the query runs unlocked, so an unregister during it
			// does not stop it.
			if (!aggregations.containsKey(agg)) {
				throw new KQIAggregationException("The aggregation is not registered: " + agg);
			}
		}
		WindowType window = (WindowType) WindowTypeManager.getInstance().getById(agg.getWindowType());
		AggregationFunction function = (AggregationFunction) AggFunctionManager.getInstance().getById(agg.getAggFn());
		StringBuffer sql = new StringBuffer("select ");
		// Column 1 is the function's value and column 2 the count, as getDouble(1) and getLong(2)
		// read them.
		sql.append(function.generateSQL(agg.getLowerBound(), agg.getUpperBound())).append(", ");
		sql.append(COUNT.generateSQL(agg.getLowerBound(), agg.getUpperBound()));
		sql.append(" from SA_HST_KQIVALUE where MODELPKUID in (select MODELPKUID from HST_KQIMODEL where MODELNAME = ?)");
		sql.append(" and ROLLUPID = ?");
		String[] resources = agg.getResourceName();
		for (int i = 0; i < resources.length; i++) {
			// Example: two resources add RESID1 and RESID2 clauses, bound at parameters 3 and 4
			// after the model name (1) and rollup id (2).
			sql.append(" and RESID").append(i + 1).append(" in (select ID from SA_RES_RESOURCE where USERLABEL = ?)");
		}
		List<TimeInterval> intervals = window.getIntervals(kqi.getStartTime());
		for (int i = 0; i < intervals.size(); i++) {
			// Intervals are joined by or inside one parenthesis, closed below.
			sql.append(i == 0 ? " and (" : " or ").append(intervals.get(i).formatSQL());
		}
		sql.append(")");

		GenericConnection connection = null;
		try {
			connection = session.getConnection();
			PreparedStatement select = connection.getPreparedStatement(sql.toString());
			try {
				select.setString(1, agg.getModelName());
				select.setInt(2, agg.getRollupId());
				for (int i = 0; i < resources.length; i++) {
					select.setString(i + 3, resources[i]);
				}
				ResultSet rows = select.executeQuery();
				rows.next();
				// The expected count comes from the value's period in milliseconds: a 15-minute
				// value gives 900000.
				return new AggregationResult(rows.getDouble(1), rows.getLong(2),
					window.getExpected(kqi.getEndTime().getTime() - kqi.getStartTime().getTime()));
			} finally {
				// Closed before the connection goes back to the session.
				select.close();
			}
		} catch (Exception e) {
			// Every failure, SQL or other, surfaces as a KQIAggregationException naming the
			// aggregation.
			throw new KQIAggregationException(agg.toString(), e);
		} finally {
			if (connection != null) {
				session.release(connection);
			}
		}
	}
}
