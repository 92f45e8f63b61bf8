/*
 * Client-side session that forwards each assessment query to the remote drilldown session given at
 * construction and returns that session's iterator as is. A RemoteException from any of the four
 * calls is logged and rethrown wrapped in SLAHistoricalDrilldownException, so callers of this
 * class see only that domain exception.
 */
package com.caldazo.slm.sla.drilldown.historical.service.session;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionLocal;
import com.caldazo.slm.sla.drilldown.historical.service.spi.session.SLAHistoricalDrilldownLocal;
import com.caldazo.slm.sla.drilldown.historical.service.spi.session.SLAHistoricalDrilldownRemote;
import com.caldazo.slm.sla.drilldown.historical.service.spi.transfer.ClauseAssessmentIterator;
import com.caldazo.slm.sla.drilldown.historical.util.SLAHistoricalDrilldownException;

import java.rmi.RemoteException;

public class SLAHistoricalDrilldownSessionLocal extends GenericSessionLocal implements SLAHistoricalDrilldownLocal
{
	/**
	 * Set once in the constructor to the same object handed to the superclass; all four query
	 * methods delegate through it.
	 */
	private SLAHistoricalDrilldownRemote remoteSession = null;

	public SLAHistoricalDrilldownSessionLocal(String sessionURN, SLAHistoricalDrilldownSessionRemote session)throws OMIllegalArgumentException
	{
		super(sessionURN, session);
		remoteSession = session;
	}
	
	/**
	 * @see com.caldazo.slm.sla.drilldown.historical.service.spi.session.SLAHistoricalDrilldownLocal#getAssessmentResultsForClause(long, long, long, long)
	 */
	public final ClauseAssessmentIterator getAssessmentResultsForClause(long startInterval, long endInterval, long clauseId,long clauseElementId) throws SLAHistoricalDrilldownException
	{
		// The null start value never escapes through the failure path: a RemoteException ends in a
		// throw, not in returning it.
		ClauseAssessmentIterator it = null;
		try{
			it = remoteSession.getAssessmentResultsForClause(startInterval, endInterval,clauseId, clauseElementId);
		}catch(RemoteException re){
			// The remote failure is logged here before being wrapped, so it reaches this session's
			// log whatever the caller does with the thrown exception.
			getLogger(this).error(re);
			throw new SLAHistoricalDrilldownException(re);
		}
		return it;	
	}
	
	/**
	 * @see com.caldazo.slm.sla.drilldown.historical.service.spi.session.SLAHistoricalDrilldownLocal#getLatestAssessmentResultForClause(long, long)
	 */
	public final ClauseAssessmentIterator getLatestAssessmentResultForClause(long clauseId,long clauseElementId) throws SLAHistoricalDrilldownException
	{
		ClauseAssessmentIterator it = null;
		try{
			// Two-argument form: the remote side looks back from the current time over its
			// configured window instead of using caller-supplied bounds.
			it = remoteSession.getLatestAssessmentResultForClause(clauseId, clauseElementId);
		}catch(RemoteException re){
			getLogger(this).error(re);
			throw new SLAHistoricalDrilldownException(re);
		}
		return it;	
	}
	
	/**
	 * @see com.caldazo.slm.sla.drilldown.historical.service.spi.session.SLAHistoricalDrilldownLocal#getAssessmentResultsForClause(long, long, long)
	 */
	public final ClauseAssessmentIterator getAssessmentResultsForClause(long startInterval, long endInterval, long clauseId) throws SLAHistoricalDrilldownException
	{
		ClauseAssessmentIterator it = null;
		try{
			// Without an element id, the remote query returns rows for every element of the
			// clause, ordered by start interval.
			it = remoteSession.getAssessmentResultsForClause(startInterval, endInterval,clauseId);
		}catch(RemoteException re){
			getLogger(this).error(re);
			throw new SLAHistoricalDrilldownException(re);
		}
		return it;	
	}	
	
	/**
	 * @see com.caldazo.slm.sla.drilldown.historical.service.spi.session.SLAHistoricalDrilldownLocal#getLatestAssessmentResultForClause(long)
	 */
	public final ClauseAssessmentIterator getLatestAssessmentResultForClause(long clauseId) throws SLAHistoricalDrilldownException
	{
		ClauseAssessmentIterator it = null;
		try{
			// Whether this returns the latest row per element or all rows at the clause's single
			// latest start is decided on the remote side by its configuration flag.
			it = remoteSession.getLatestAssessmentResultForClause(clauseId);
		}catch(RemoteException re){
			getLogger(this).error(re);
			throw new SLAHistoricalDrilldownException(re);
		}
		return it;	
	}
	
	/**
	 * @see com.caldazo.service.session.GenericSessionLocal#getLogger()
	 */
	public CTLogger getLogger() {
		// Looks the logger up by the runtime class, so a subclass logs under its own name.
		return LoggingManager.getLogger(getClass());
	}
}
