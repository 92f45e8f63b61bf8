/*
 * Remote contract for the drilldown session, implemented on the client by
 * SLAHistoricalDrilldownSessionRemote_Stub. Each query can fail with
 * SLAHistoricalDrilldownException or with RemoteException for transport failures.
 */
package com.caldazo.slm.sla.drilldown.historical.service.spi.session;

import com.caldazo.service.spi.session.SessionRemote;
import com.caldazo.slm.sla.drilldown.historical.service.spi.transfer.ClauseAssessmentIterator;
import com.caldazo.slm.sla.drilldown.historical.util.SLAHistoricalDrilldownException;

import java.rmi.RemoteException;

public abstract interface SLAHistoricalDrilldownRemote extends
		SessionRemote {

	/**
	 * These parameter lists must match the Class arrays the stub looks up by reflection, or stub
	 * initialization fails with NoSuchMethodError.
	 */
	ClauseAssessmentIterator getAssessmentResultsForClause(
			long llstartTimestamp, long llendTimestamp, long clauseId,
			long llassessmentWindow)
			throws SLAHistoricalDrilldownException, RemoteException;

	ClauseAssessmentIterator getLatestAssessmentResultForClause(
			long clauseId, long llassessmentWindow)
			throws SLAHistoricalDrilldownException, RemoteException;

	ClauseAssessmentIterator getAssessmentResultsForClause(
			long llstartTimestamp, long llendTimestamp, long clauseId)
			throws SLAHistoricalDrilldownException, RemoteException;

	ClauseAssessmentIterator getLatestAssessmentResultForClause(
			long clauseId)
			throws SLAHistoricalDrilldownException, RemoteException;
	
}
