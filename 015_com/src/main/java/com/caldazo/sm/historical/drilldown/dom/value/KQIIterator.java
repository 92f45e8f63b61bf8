/*
 * Runs a KQI drill-down query for a list of criteria and holds its result for iteration. The
 * criteria go to the superclass constructor. initialise then fills the inherited factory,
 * queryExecuter and res fields: it sets KQIValueFactory as the row converter, builds a
 * QueryForKQIs from the criteria, and runs it through a QueryExecuter.
 */
package com.caldazo.sm.historical.drilldown.dom.value;

import com.caldazo.sm.historical.drilldown.dom.query.QueryForKQIs;
import com.caldazo.sm.historical.drilldown.om.exception.QueryException;
import com.caldazo.sm.historical.drilldown.om.sql.QueryExecuter;
import com.caldazo.sm.historical.drilldown.om.value.AbstractIterator;
import com.caldazo.sm.historical.drilldown.om.value.ValueObjectIterator;

import java.rmi.RemoteException;
import java.util.List;

public class KQIIterator extends AbstractIterator implements
		ValueObjectIterator {

	/**
	 * Auto generated serial UID.
	 */
	private static final long serialVersionUID = -3350289898748636588L;

	public KQIIterator(List criteria) throws RemoteException {
		super(criteria);
		
	}

	/**
	 * The factory and executer are assigned before the query runs. If execution throws
	 * QueryException, release is called while queryExecuter is already set, and the error is then
	 * rethrown as a RemoteException that carries only the message text.
	 */
	protected void initialise() throws RemoteException {
			factory = KQIValueFactory.getKQIValueFactory();
			QueryForKQIs query = new QueryForKQIs();
			query.setCriteriaList(criteria);
			// result set type 1: KQI drill downs
			queryExecuter = new QueryExecuter(1, query);
		try {
			res = queryExecuter.execute();
		} catch (QueryException qe) {
			release();
			throw new RemoteException(qe.getMessage());
		}
	}
}
