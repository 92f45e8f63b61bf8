/*
 * In-process view of the drilldown session, with the same four queries as
 * SLAHistoricalDrilldownRemote but no RemoteException in their throws clauses. It also holds the
 * session's URN, entity type and DN constants, which are implicitly public, static and final as
 * interface fields.
 */
package com.caldazo.slm.sla.drilldown.historical.service.spi.session;

import com.caldazo.service.spi.session.SessionLocal;
import com.caldazo.slm.sla.drilldown.historical.service.spi.transfer.ClauseAssessmentIterator;
import com.caldazo.slm.sla.drilldown.historical.util.SLAHistoricalDrilldownException;

public interface SLAHistoricalDrilldownLocal extends
		SessionLocal {

	static final String SESSION_URN = "sla.drilldown";
	static final String ENTITY_TYPE = "sla";
	static final String SESSION_DN = "default";

	/**
	 * The four-argument form adds an assessment window to the start-to-end range; the
	 * three-argument overload below leaves it out.
	 */
	ClauseAssessmentIterator getAssessmentResultsForClause(
			long llstartTimestamp, long llendTimestamp, long clauseId,
			long llassessmentWindow)
			throws SLAHistoricalDrilldownException;
	
	ClauseAssessmentIterator getLatestAssessmentResultForClause(
			long clauseId, long llassessmentWindow)
			throws SLAHistoricalDrilldownException;

	ClauseAssessmentIterator getAssessmentResultsForClause(
			long llstartTimestamp, long llendTimestamp, long clauseId)
			throws SLAHistoricalDrilldownException;

	ClauseAssessmentIterator getLatestAssessmentResultForClause(
			long clauseId)
			throws SLAHistoricalDrilldownException;


}
