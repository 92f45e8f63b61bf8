package com.caldazo.sm.historical.drilldown.dom.session;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.Session;
import com.caldazo.sm.historical.drilldown.dom.query.ClauseValue;
import com.caldazo.sm.historical.drilldown.dom.query.QueryForKQICount;
import com.caldazo.sm.historical.drilldown.dom.query.QueryForModelName;
import com.caldazo.sm.historical.drilldown.dom.query.QueryForSnapshotsCount;
import com.caldazo.sm.historical.drilldown.dom.value.KQIIterator;
import com.caldazo.sm.historical.drilldown.dom.value.KQISnapshotIterator;
import com.caldazo.sm.historical.drilldown.om.GenericSessionServer;
import com.caldazo.sm.historical.drilldown.om.exception.QueryException;
import com.caldazo.sm.historical.drilldown.om.sql.QueryExecuter;
import com.caldazo.sm.historical.drilldown.om.value.ValueObjectIterator;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Server side of the historical drilldown session.
 */
public class HistoricalDrilldownSessionServer extends
		GenericSessionServer implements HistoricalDrilldownSessionRemote {

	/**
	 * <p>
	 * Creates the session server of entity type "DRILLDOWN".
	 * </p>
	 * 
	 * @throws RemoteException
	 *             for Java RMI
	 */
	public HistoricalDrilldownSessionServer()
			throws RemoteException {

		// The entity type "DRILLDOWN" here must match the one makeProxy passes to the proxy.
		super("Management", "DRILLDOWN");
	}

	private static final long serialVersionUID = -3960502748484668398L;

	/**
	 * The proxy wraps this server object itself, with the same entity type passed to the super
	 * constructor.
	 */
	public Session makeProxy() throws RemoteException, OMIllegalStateException {

		// Create Session Proxy contains
		// - Entity type.
		// - Session Server

		return new HistoricalDrilldownSessionProxy(
				"DRILLDOWN", this);

	}

	public ValueObjectIterator getHistoricalValues(String modelPKUID, int rollupId, int[] resourceIds, Date start, Date end)
			throws RemoteException, OMIllegalStateException,
			OMIllegalArgumentException {

		// Performs the getKQISnapShots
		
		CTLogger ctLogger;
		String msg;
		
		// Parameter validation
		if (modelPKUID == null) {

			// Error message 17: no criteria list specified.
			ctLogger = this.getTraceAccess();
			msg = ctLogger.error(17);
			throw new OMIllegalArgumentException(msg);
		}
		
			
		// Create the query object and the query iterator to fill

		return new KQISnapshotIterator(modelPKUID, rollupId, resourceIds, start, end);
	}

	public ValueObjectIterator getKQIInstances(List criteriaList)
			throws RemoteException, OMIllegalStateException,
			OMIllegalArgumentException {

		// Performs the getKQIInstances

				// Parameter validation
		if (criteriaList == null) {

			// Error message 19: no criteria list specified.
			CTLogger ctLogger = this.getTraceAccess();
			String msg = ctLogger.error(19);
			throw new OMIllegalArgumentException(msg);
		}

		// Create the query object and the query iterator to fill

		return new KQIIterator(criteriaList);
	}
	
	
	public Integer getHistoricalValueCount(List criteriaList) throws RemoteException, OMIllegalStateException, OMIllegalArgumentException
	{
		// Performs the getKQISnapShotsCount
		
		CTLogger ctLogger;
		ResultSet res = null;
		String msg;
		
		// Modify criteriaList for query purposes
		getSnapShotModelID(criteriaList);
		
		// Create the query object and the query iterator to fill
		QueryForSnapshotsCount query = new QueryForSnapshotsCount();
		query.setCriteriaList(criteriaList);
		QueryExecuter queryExecuter = new QueryExecuter ( 2,query );
		try {
			res = queryExecuter.execute ();
		} catch (QueryException qe) {
			// Release connection
			queryExecuter.release(); 
			throw new RemoteException(qe.getMessage());
		}
		
		// A null result from the executer is reported as error 16, distinct from a query failure.
		if ( res == null )
		{
			ctLogger = this.getTraceAccess();
			msg = ctLogger.error(16);
			throw new OMIllegalStateException( msg );
		}
	
		try {
			boolean valid = res.next();
			// Check porque pueden no haber resultados.
			if (!valid)  return new Integer(0);
		
			int count = res.getInt(1);
			return new Integer(count);
		}
		catch ( Exception exception )
		{
			// Internal error, we can't return the correct count
			throw new OMIllegalStateException( exception.getMessage());
		}
		finally {
			try {
				res.close();
			}
			catch (Exception e) {}
			queryExecuter.release();
		}
	}
	
	public Integer getKQIInstanceCount(List criteriaList) throws RemoteException, OMIllegalStateException, OMIllegalArgumentException
	{
		// Performs the getKQIInstanceCount
		
		CTLogger ctLogger;
		ResultSet res = null;
		String msg;
		
		// Create the query object and the query iterator to fill
		QueryForKQICount query = new QueryForKQICount();
		query.setCriteriaList(criteriaList);
		QueryExecuter queryExecuter = new QueryExecuter ( 1,query );
		try {
			res = queryExecuter.execute ();
		} catch (QueryException qe) {
			// Release connection
			queryExecuter.release(); 
			throw new RemoteException(qe.getMessage());
		}
		
		if ( res == null )
		{
			ctLogger = this.getTraceAccess();
			msg = ctLogger.error(16);
			throw new OMIllegalStateException( msg );
		}
	
		try {
			boolean valid = res.next();
			// Check porque pueden no haber resultados.
			if (!valid)  return new Integer(0);
		
			int count = res.getInt(1);
			return new Integer(count);
		}
		catch ( Exception exception )
		{
			// Internal error, we can't return the correct count
			throw new OMIllegalStateException( exception.getMessage());
		}
		finally {
			try {
				res.close();
			}
			catch (Exception e) {}
			queryExecuter.release();
		}
	}

	
	/**
	 * Removes the first "modelname" clause from criteriaList in place. When model primary keys are
	 * found, it appends a MODELPKUID clause in its place, so the caller's list is changed for
	 * every later query built from it. If no such clause exists, the list is left untouched.
	 */
	protected void getSnapShotModelID ( List criteriaList ) throws OMIllegalStateException {
		// Get model name
		int size = criteriaList.size();
		ClauseValue cv = null;
		String modelName = null;
		int operatorType = -1;
		for ( int i=0; i < size; i++ ) {
			cv = (ClauseValue) criteriaList.get(i);
			if ( cv.getAttribute().equals("modelname") ) {
				modelName = (String)cv.getValue();
				operatorType = cv.getOperatorType();
				// Removing by index while iterating is only sound because the loop breaks right
				// after. Only the first "modelname" clause is taken, and any later ones stay in
				// the list.
				criteriaList.remove(i);
				break;
			}
		}

		if ( modelName == null ) return;

		QueryForModelName query = new QueryForModelName(modelName, operatorType);
		// The model query is given the list after the model clause was removed, so it is filtered
		// by the remaining criteria only.
		query.setCriteriaList( criteriaList );
		
		CTLogger ctLogger;
		QueryExecuter queryExecuter = new QueryExecuter( 2,query );
		ResultSet res = null;

		//-- Perform the search
		try {
			res = queryExecuter.execute ();
		} catch (QueryException qe) {
			// Release connection
			queryExecuter.release(); 
			throw new OMIllegalStateException(qe.getMessage());
		}
		
		if ( res == null )
		{
			ctLogger = this.getTraceAccess();
			String msg = ctLogger.error(16);
			throw new OMIllegalStateException( msg );
		}

		try {
			String modelPK_ID = null;
			List modelPkUids = new ArrayList(50);

			while (res.next()) {
				modelPK_ID = res.getString(1);
				if ( modelPK_ID == null) continue;
				// Each key is inserted at the head, so the list holds the keys in reverse
				// result-set order. Null keys are skipped.
				modelPkUids.add(0,modelPK_ID);
			}

			// A model name that matches no primary key is reported as error 25 with the name as
			// argument. That exception is raised inside the try, so the catch below rethrows it as
			// OMIllegalStateException.
			if ( modelPkUids.isEmpty() ) {
				ctLogger = this.getTraceAccess();
				String msg = ctLogger.error(25, new Object[] { modelName });
				throw new OMIllegalArgumentException(msg);
			}

			// Replace the model name clause with one on the model primary keys
			ClauseValue newCV = new ClauseValue();
			newCV.setAttribute("MODELPKUID");
			newCV.setOperatorType(6);
			newCV.setValue(modelPkUids);
			// The new clause is appended at the end of the list rather than at the removed
			// clause's position.
			criteriaList.add(newCV);
		}
		catch ( Exception exception ) {
			throw new OMIllegalStateException( exception.getMessage());
		}
		finally {
			// The result set is closed and the executer released whether the lookup succeeded or
			// threw, and failures while closing are ignored.
			if (res != null) {
				try {
					res.close();
				}
				catch (Exception e) {}
			}
			queryExecuter.release();
		}
    }
}
