package com.valvalia.dd.rca.dom.persist;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.lock.LockFactory;
import com.caldazo.persist.server.Server;
import com.caldazo.persist.session.SessionException;
import com.caldazo.persist.session.SyncSession;
import com.caldazo.sm.drilldown.dom.RCAConstituentValueResultIterator;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiOperatorTypes;
import com.caldazo.transaction.common.TransactionException;
import com.valvalia.dd.rca.api.RankableDDSnapshot;
import com.valvalia.dd.rca.dom.cache.KQIModelCache;
import com.valvalia.dd.rca.dom.common.RankedIndicatorDrilldownPath;
import com.valvalia.rca.spi.rank.Rankable;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersistenceSession extends SyncSession {

	/** Constant <code>CONFIGURATION_TYPE="service"</code> */
	public static final String CONFIGURATION_TYPE = "service";

	/** Constant <code>CONFIGURATION_NAME="dom/drilldown"</code> */
	public static final String CONFIGURATION_NAME = "dom/drilldown";

	/**
	 * Fetched once in the constructor, so every query in this session uses the same cache
	 * instance.
	 */
	private KQIModelCache modelCache = null;

	/**
	 * Creates a new PersistenceSession object.
	 * 
	 * @param aFactory
	 *            a LockFactory object.
	 * @param aServer
	 *            a Server object.
	 * 
	 * @throws com.caldazo.persist.session.SessionException
	 *             if any.
	 */
	public PersistenceSession(LockFactory aFactory, Server aServer)
			throws SessionException {
		super(aFactory, aServer);
		modelCache = KQIModelCache.getInstance();
		logger = LoggingManager.getLogger(this.getClass());
	}

	protected CTLogger logger = null;

	/**
	 * this interface is query-only
	 */
	public synchronized void save() throws com.caldazo.persist.PersistenceException,
			TransactionException {
		// Writes are refused because this session only reads drilldown data.
		throw new UnsupportedOperationException("This is a query only interface");
	}

	/**
	 * this interface is query-only
	 */
	public synchronized void rollback() {
		throw new UnsupportedOperationException("This is a query only interface");
	}

	/**
	 * Queries all of the leaves below a given root snapshot.
	 * 
	 * @param aRoot
	 *            the root snapshot to start from
	 * @return a Rankable[] object.
	 * @exception com.caldazo.persist.PersistenceException
	 *                if any.
	 */
	public Rankable[] queryLeaves(RankableDDSnapshot aRoot)
			throws com.caldazo.persist.PersistenceException {
		ResultSet _results = null;
		try {

			// get results
			_results = ((RCAPeer) peer).findCandidateSnapshots(aRoot);

			// get the results from the result set and create the objects
			List list = new ArrayList();

			// Columns are read by position, matching the select list in
			// RCAPeer.findCandidateSnapshots: 1 PKUID, 2 SNAPSHOTKEY, 4 MODELNAME, 6 VALUE, 16
			// ENDTIME, 17 STARTTIME, 19 ACCURACY. Reordering that list breaks this mapping.
			while (_results.next()) {
				String pkuid = _results.getString(1);
				String id = _results.getString(2);

				String name = _results.getString(4);
				Date startTime = _results.getTimestamp(17);
				Date endTime = _results.getTimestamp(16);
				double accuracy = _results.getDouble(19);
				double value = _results.getDouble(6);
				double warning = 0;
				double violation = 0;
				KqiOperatorTypes kqiOperator = null;

				// A model name missing from the cache keeps warning 0, violation 0 and a null
				// operator.
				KqiModelValue model = modelCache.getKqiModel(name);

				if (null != model) {
					warning = (null == model.getWarningLevel()) ? 0
							: model.getWarningLevel().doubleValue();
					// A known model without a violation threshold gets 1, not 0 as in the
					// unknown-model case.
					violation = (null == model.getViolationThreshold()) ? 1
							: model.getViolationThreshold().doubleValue();
					// A missing operator is passed on as -1 to getOperatorType.
					Integer operator = (null == model.getOperator()) ? -1
							: model.getOperator().intValue();
					kqiOperator = KqiOperatorTypes.getOperatorType(operator
							.intValue());
				}

				RankableDDSnapshot r = new RankableDDSnapshot();

				r.setID(pkuid);
				r.setSnapshotID(id);
				r.setAccuracy(accuracy);
				r.setEndTime(endTime);
				r.setModelName(name);
				r.setSloViolation(violation);
				r.setSloWarning(warning);
				r.setStartTime(startTime);
				r.setValue(value);
				r.setRootSnapshot(aRoot);
				r.setOperator(kqiOperator);
				list.add(r);
			}

			// Each snapshot keeps aRoot, so every leaf can be traced back to the root it was
			// queried under.
			return (Rankable[]) list.toArray(new Rankable[list.size()]);
		} catch (Exception _ex) {
			// Any failure, including SQL errors and bad casts, is logged and rethrown as
			// PersistenceException.
			logger.error(_ex);
			throw new com.caldazo.persist.PersistenceException(_ex);
		} finally {
			// the statement has to be fetched before the result set is closed
			try {
				Statement stmt = _results.getStatement();
				stmt.close();
			} catch (Exception e) {

			}
			// If the query itself failed, _results is null; the empty catches absorb the resulting
			// NullPointerException.
			try {
				_results.close();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Queries from the given leaf all the way up to the root.
	 * 
	 * @param aLeaf
	 *            a starting point. This should be a Rankable leaf typically at
	 *            a finest level of granularity (resid4)
	 * @return the drilldown path for the leaf.
	 * @exception com.caldazo.persist.PersistenceException
	 *                if any.
	 */
	public RankedIndicatorDrilldownPath queryPath(Rankable aLeaf)
			throws com.caldazo.persist.PersistenceException {
		// The result set is not closed here; it stays open inside the iterator, so whoever
		// consumes the path must close it and its statement.
		ResultSet _results = null;
		try {

			// get results
			_results = ((RCAPeer) peer)
					.findFullPathUp((RankableDDSnapshot) aLeaf);

			// wrap the results in an iterator and create the path
			RCAConstituentValueResultIterator _iterator = new RCAConstituentValueResultIterator(
					_results);
			RankedIndicatorDrilldownPath _path = new RankedIndicatorDrilldownPath();
			_path.setIterator(_iterator);
			_path.setRank(aLeaf.getRank());
			return _path;
		} catch (Exception e) {
			throw new com.caldazo.persist.PersistenceException(e);
		}
	}

}
