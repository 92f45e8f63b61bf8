package com.caldazo.sm.historical.drilldown.dom.session;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.SessionProxy;
import com.caldazo.om.sessions.SessionRemote;
import com.caldazo.sm.historical.drilldown.om.GenericSession;
import com.caldazo.sm.historical.drilldown.om.value.ValueObjectIterator;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

/**
 * The <b>HistoricalDrilldownSessionProxy</b> represents an OSS user interacting
 * with a subset of the Historical Data. Generated in server side but its remote
 * on client side.
 */

public class HistoricalDrilldownSessionProxy extends GenericSession implements
		SessionProxy, HistoricalDrilldownSession {

	/**
	 * Session Remote associated.
	 */
	protected SessionRemote servant = null;

	/**
	 * Distinguished name of the associated server singleton.
	 */
	protected String serverDN = null;

	/**
	 * Creates a session proxy for the session <code>servant</code> of type
	 * <code>entityType</code>.
	 * 
	 * @param entityType
	 *            entity type of the session server to represent.
	 * @param servant
	 *            session server to represent.
	 * @exception IllegalArgumentException
	 *                when any of the params are not valid
	 */
	public HistoricalDrilldownSessionProxy(String entityType, SessionRemote servant) {
		// Call to the parent constructor
		super("Management", entityType);

		// Parameter validation
		if (servant == null) {
			// The entity type is passed as the argument for error message 3 so the log names which
			// session had no server.
			Object[] messageArguments = { entityType };

			// Error message 3: no session server given.
			CTLogger ctLogger = this.getTraceAccess();
			// The logger is obtained from the parent, so the super constructor must run before
			// this validation.
			String msg = ctLogger.error(
					3, messageArguments);
			throw new IllegalArgumentException(msg);
		}
		// After construction, servant is never null for instances built through this constructor.
		this.servant = servant;
	}

	/**
     * <p>Returns the distinguished name of the associated
     * SessionServer singleton. This can be used to compare two
     * Session objects to find first if they are identical and after
	 * that  to find out if they are handled by the same server.<p>
	 * 
	 * @return The distinguished name of the associated Session
	 *         Server.
	 * @exception OMIllegalStateException
	 *                if the session is in an invalid state
	 */
	public String getServerDN() throws OMIllegalStateException {
		// The server DN is fetched remotely once and cached; later calls return the cached value
		// without a remote call. A null reply is not cached, so it is requested again next time.
		if (serverDN == null) {
			try {
				serverDN = this.servant.getServerDN();
			} catch (RemoteException e) {
				// Remote failures surface to callers as OMIllegalStateException carrying only the
				// message, and the cause is not kept.
				throw new OMIllegalStateException(e.getMessage());
			}
		}
		return this.serverDN;
	}

	/**
	 * Performs a getHistoricalValues query with the given criteria.
	 * 
	 * @param criteriaList
	 *            list of criterias to search. Each criteria is a
	 *            {@link com.caldazo.sm.historical.drilldown.dom.query.ClauseValue}.
	 * @return iterator oparated against the results of the query
	 * @see com.caldazo.sm.historical.drilldown.dom.query.ClauseValue
	 * @see com.caldazo.sm.historical.drilldown.om.value.ValueObjectIterator
	 * @exception OMIllegalStateException
	 *                if the session is in an invalid state
	 * @exception OMIllegalArgumentException
	 *                if parameters are invalid
	 */
	public ValueObjectIterator getHistoricalValues(String modelPKUID, int rollupId, int[] resourceIds, Date start, Date end)
			throws OMIllegalStateException, OMIllegalArgumentException {
		// Parameter validation
		if (modelPKUID == null) {

			// Error message 17: no criteria list specified.
			CTLogger ctLogger = this.getTraceAccess();
			// A null list is rejected locally, so no remote call is made for it. An empty list is
			// passed through.
			String msg = ctLogger.error(17);
			throw new OMIllegalArgumentException(msg);
		}
		try {
			// The cast assumes the servant given to the constructor implements
			// HistoricalDrilldownSessionRemote. Any other SessionRemote fails here with
			// ClassCastException.
			return ((HistoricalDrilldownSessionRemote) servant)
					.getHistoricalValues(modelPKUID, rollupId, resourceIds, start, end);

		} catch (RemoteException e) {
			// Remote failures are logged here before being translated, because the thrown
			// exception keeps only the message.
			CTLogger ctLogger = this.getTraceAccess();
			ctLogger.error(e);
			throw new OMIllegalStateException(e.getMessage());
		}
	}
	/**
	 * Performs a getHistoricalValueCount query with the given criteria. 
	 * @param criteriaList list of criterias to search. Each criteria is a
	 *  {@link com.caldazo.sm.historical.drilldown.dom.query.ClauseValue}.   
	 * @return result of the query operated against the count query 
	 * @see com.caldazo.sm.historical.drilldown.dom.query.ClauseValue
	 * @see com.caldazo.sm.historical.drilldown.om.value.ValueObjectIterator
	 * @exception OMIllegalStateException if the session is in an invalid state 
	 * @exception OMIllegalArgumentException if parameters are invalid 
	 */

	public Integer getHistoricalValueCount(List criteriaList) throws OMIllegalStateException, OMIllegalArgumentException
	{
		// Parameter validation
		if (criteriaList == null) {

			// Error message 18: no criteria list specified.
			CTLogger ctLogger = this.getTraceAccess();
			String msg = ctLogger.error(18);
			throw new OMIllegalArgumentException(msg);
		}
		try {
			// The server rewrites the criteria list it receives, but across RMI it works on its
			// own deserialized copy, so this caller's list is not changed.
			return ((HistoricalDrilldownSessionRemote) servant)
					.getHistoricalValueCount(criteriaList);

		} catch (RemoteException e) {
			CTLogger ctLogger = this.getTraceAccess();
			ctLogger.error(e);
			throw new OMIllegalStateException(e.getMessage());
		}
	}
	
	/**
	 * Performs a getKQIInstances query with the given criteria.
	 * 
	 * @param criteriaList
	 *            list of criterias to search. Each criteria is a
	 *            {@link com.caldazo.sm.historical.drilldown.dom.query.ClauseValue}.
	 * @return iterator oparated against the results of the query
	 * @see com.caldazo.sm.historical.drilldown.dom.query.ClauseValue
	 * @see com.caldazo.sm.historical.drilldown.om.value.ValueObjectIterator
	 * @exception OMIllegalStateException
	 *                if the session is in an invalid state
	 * @exception OMIllegalArgumentException
	 *                if parameters are invalid
	 */
	public ValueObjectIterator getKQIInstances(List criteriaList)
			throws OMIllegalStateException, OMIllegalArgumentException {
		// Parameter validation
		if (criteriaList == null) {

			// Error message 19: no criteria list specified.
			CTLogger ctLogger = this.getTraceAccess();
			String msg = ctLogger.error(19);
			throw new OMIllegalArgumentException(msg);
		}
		try {
			// Same delegation as the other queries. The iterator is produced by the server and
			// returned across the remote call.
			return ((HistoricalDrilldownSessionRemote) servant)
					.getKQIInstances(criteriaList);

		} catch (RemoteException e) {
			CTLogger ctLogger = this.getTraceAccess();
			ctLogger.error(e);
			throw new OMIllegalStateException(e.getMessage());
		}
	}
	
	/**
	 * Performs a getKQIInstanceCount query with the given criteria. 
	 * @param criteriaList list of criterias to search. Each criteria is a
	 *  {@link com.caldazo.sm.historical.drilldown.dom.query.ClauseValue}.   
	 * @return result of the query operated against the count query 
	 * @see com.caldazo.sm.historical.drilldown.dom.query.ClauseValue
	 * @see com.caldazo.sm.historical.drilldown.om.value.ValueObjectIterator
	 * @exception OMIllegalStateException if the session is in an invalid state 
	 * @exception OMIllegalArgumentException if parameters are invalid 
	 */

	public Integer getKQIInstanceCount(List criteriaList) throws OMIllegalStateException, OMIllegalArgumentException
	{
		// Parameter validation
		if (criteriaList == null) {

			// Error message 18: no criteria list specified.
			CTLogger ctLogger = this.getTraceAccess();
			// This count uses error message 18, the same code as getHistoricalValueCount.
			String msg = ctLogger.error(18);
			throw new OMIllegalArgumentException(msg);
		}
		try {
			return ((HistoricalDrilldownSessionRemote) servant)
					.getKQIInstanceCount(criteriaList);

		} catch (RemoteException e) {
			CTLogger ctLogger = this.getTraceAccess();
			ctLogger.error(e);
			throw new OMIllegalStateException(e.getMessage());
		}
	}	
}
