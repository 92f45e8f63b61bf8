/*
 * Snapshot counterpart of KQIIterator with the same steps. The criteria go to the superclass
 * constructor. initialise fills the inherited factory, queryExecuter and res fields using
 * KQISnapshotValueFactory, a QueryForSnapshots query and a QueryExecuter of type 2. Only the
 * factory, the query class and the executer type differ from the drill-down iterator.
 */
package com.caldazo.sm.historical.drilldown.dom.value;

import com.caldazo.sm.historical.drilldown.dom.query.QueryForSnapshots;
import com.caldazo.sm.historical.drilldown.om.exception.QueryException;
import com.caldazo.sm.historical.drilldown.om.sql.QueryExecuter;
import com.caldazo.sm.historical.drilldown.om.value.AbstractIterator;
import com.caldazo.sm.historical.drilldown.om.value.ValueObjectIterator;

import java.rmi.RemoteException;
import java.util.List;

public class KQISnapshotIterator extends AbstractIterator implements
		ValueObjectIterator {

	/**
	 * Auto generated serial UID.
	 */
	private static final long serialVersionUID = 6948641558073387623L;

	public KQISnapshotIterator(List criteria) throws RemoteException {
		super(criteria);
		
	}
	

	/**
	 * A QueryException from execute triggers release before it is rethrown as a RemoteException.
	 * The RemoteException keeps the message but not the original exception.
	 */
	protected void initialise() throws RemoteException {
			factory = KQISnapshotValueFactory.getKQISnapshotValueFactory();
			QueryForSnapshots query = new QueryForSnapshots();
			query.setCriteriaList(criteria);
			// result set type 2: KQI snapshots
			queryExecuter = new QueryExecuter(2, query);
		try {
			res = queryExecuter.execute();
		} catch (QueryException qe) {
			release();
			throw new RemoteException(qe.getMessage());
		}
	}
}
