/*
 * Server-side drilldown session that turns each request into a SQL string over slm_mntclsres, runs
 * it through a HistoricalPeer opened at construction, and wraps the resulting ResultSet in a
 * ClauseAssessmentIteratorImpl. Range queries filter startinterval between two formatted
 * timestamps, while the latest-result queries look back from the current time by slaWindow and
 * compare against a MAX over that window. The window length and the choice between the two
 * single-argument latest strategies are read from configuration once, in the constructor.
 * makeProxy hands out local sessions that delegate back to this object.
 */
package com.caldazo.slm.sla.drilldown.historical.service.session;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionRemote;
import com.caldazo.service.spi.session.Session;
import com.caldazo.slm.sla.drilldown.historical.persist.HistoricalPeer;
import com.caldazo.slm.sla.drilldown.historical.service.spi.session.SLAHistoricalDrilldownRemote;
import com.caldazo.slm.sla.drilldown.historical.service.spi.transfer.ClauseAssessmentIterator;
import com.caldazo.slm.sla.drilldown.historical.service.transfer.ClauseAssessmentIteratorImpl;
import com.caldazo.util.PropertiesHelper;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.Date;

public class SLAHistoricalDrilldownSessionRemote extends GenericSessionRemote implements SLAHistoricalDrilldownRemote{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Created once in the constructor; every query below runs through it and formats its
	 * timestamps with its shared formatter.
	 */
	private HistoricalPeer peer = null;
	
	/**
	 * Ends with a trailing space so that 'WHERE' can be appended directly after the table name.
	 */
	private static final String SELECT_PREFIX = "SELECT startinterval, endinterval, kqivalue, oldclauselvl, newclauselvl,"+
												"violationthreshold, warningthreshold, timezone, weight, evaltime, accuracy, clauseelement_id from slm_mntclsres ";

	/**
	 * Aliases the table as 'a' with no trailing space: callers follow it with ', (subquery) b' so
	 * the grouped subquery is joined as a second source.
	 */
	private static final String SELECT_PREFIX_JOIN = "SELECT a.startinterval, a.endinterval, a.kqivalue, a.oldclauselvl, a.newclauselvl,"+
													"a.violationthreshold, a.warningthreshold, a.timezone, a.weight, a.evaltime, a.accuracy, a.clauseelement_id from slm_mntclsres a";

	/**
	 * Default value for looking up the most recent assessment result.
	 */
	private static final long DEFAULT_SLA_WINDOW = 24L * 60L * 60L * 1000L;
	
	/**
	 * Window for looking up the latest assessment, default is one day. 
	 */
	private long slaWindow = DEFAULT_SLA_WINDOW;
	
	/**
	 * Determines which query implementation is used for obtaining the
	 * most recent result for a clause. 
	 */
	private boolean useSimpleLatestQuery = false;
	
	
	public SLAHistoricalDrilldownSessionRemote()throws RemoteException {
		super("sla.drilldown", "default");
		// Construction carries on even if the database session cannot be built, because
		// HistoricalPeer's constructor catches and logs its own exceptions.
		peer = new HistoricalPeer("resources/slm/sla/drilldown/session/dbsession.xml");
	
		try
		{
			ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
			// The cast expects URL-backed properties; a ClassCastException, like any failure in
			// this block, lands in the catch below.
			URLPropertiesConfiguration props = (URLPropertiesConfiguration)manager.lookup("service/dom","drilldown");
			PropertiesHelper helper = new PropertiesHelper(props.getProperties(),"com.caldazo.sm.historical.drilldown.","sla");
			
			// The one-day default, 24*60*60*1000 = 86,400,000 ms, is passed as the fallback value.
			slaWindow = helper.getTimeOffset("assessment.window",DEFAULT_SLA_WINDOW);
			// When true, getLatestAssessmentResultForClause(long) runs the simple query; otherwise
			// it runs the per-element complex query.
			useSimpleLatestQuery = helper.getBoolean("assessment.lastvalue",false);
		}
		catch(Exception ex)
		{
			// Assignments made before the failure are kept: if reading the boolean fails,
			// slaWindow keeps its configured value and the flag stays false.
			getLogger(this).error(ex);
		}
		
	}
	
	/**
	 * @see com.caldazo.service.spi.session.SessionRemote#makeProxy()
	 */
	public final Session makeProxy() throws RemoteException {
		try {
			// Each call builds a new local proxy bound to this object and its session URN.
			return new SLAHistoricalDrilldownSessionLocal(getSessionURN(), this);
		} catch (OMIllegalArgumentException ome) {
			// An invalid URN gives a null proxy, so callers of makeProxy must allow for null.
			getLogger(this).error(0, ome);
			return null;
		}
	}

	
	/**
	 * Both bounds are inclusive (SQL BETWEEN) and apply only to startinterval, so a row that
	 * starts exactly at endInterval is returned even if it ends later.
	 */
	public ClauseAssessmentIterator getAssessmentResultsForClause(long startInterval,long endInterval, long clauseId, long clauseElementId) throws RemoteException
	{
		StringBuffer buf = new StringBuffer(SELECT_PREFIX);
		buf.append("WHERE startinterval BETWEEN ");
		buf.append("TO_DATE('");
		// SimpleDateFormat renders the epoch millis in the JVM's default time zone, so TO_DATE
		// compares the columns against that zone's local time.
		buf.append(peer.dateFormat.format(new Date(startInterval)));
		buf.append("', 'YYYY-MM-DD HH24:MI:SS')");
		buf.append(" AND ");
		buf.append("TO_DATE('");
		buf.append(peer.dateFormat.format(new Date(endInterval)));
		buf.append("', 'YYYY-MM-DD HH24:MI:SS')");
		buf.append(" AND ");
				
		buf.append("CLAUSE_ID = ");
		buf.append(clauseId);

		buf.append(" AND CLAUSEELEMENT_ID = ");
		buf.append(clauseElementId);
		buf.append(" ORDER BY startinterval" );
		// execute returns null when the query fails, and that value is passed into the iterator as
		// is; nothing in this class closes the ResultSet.
		ResultSet res = peer.execute(buf.toString());
		ClauseAssessmentIterator it =new ClauseAssessmentIteratorImpl(res);
		return it;
	}
	
	/**
	 * @see com.caldazo.slm.sla.drilldown.historical.service.spi.session.SLAHistoricalDrilldownRemote#getLatestAssessmentResultForClause(long, long)
	 */
	public ClauseAssessmentIterator getLatestAssessmentResultForClause(long clauseId,long clauseElementId) throws RemoteException
	{
		// Lower bound of the look-back: with the one-day default and now = 1,000,000,000,000 ms,
		// rows starting before 999,913,600,000 ms are ignored.
		long window = System.currentTimeMillis() - slaWindow;
		
		StringBuffer buf = new StringBuffer(SELECT_PREFIX_JOIN);
		// Subquery b finds the greatest endinterval within the window; the outer query keeps every
		// row whose endinterval equals it, so rows tied on that end time all come back.
		buf.append(", (SELECT CLAUSE_ID, CLAUSEELEMENT_ID, MAX(endinterval) as maxinterval");
		buf.append(" FROM slm_mntclsres WHERE");
		buf.append(" STARTINTERVAL >= ");
		buf.append("TO_DATE('");
		buf.append(peer.dateFormat.format(new Date(window)));
		buf.append("', 'YYYY-MM-DD HH24:MI:SS')");		
		buf.append(" AND CLAUSE_ID = ");
		buf.append(clauseId);
		buf.append(" AND CLAUSEELEMENT_ID = ");
		buf.append(clauseElementId);
		buf.append(" GROUP BY CLAUSE_ID, CLAUSEELEMENT_ID) b");
		buf.append(" WHERE");
		buf.append(" STARTINTERVAL >= ");
		buf.append("TO_DATE('");
		buf.append(peer.dateFormat.format(new Date(window)));
		buf.append("', 'YYYY-MM-DD HH24:MI:SS')");
		buf.append(" AND a.CLAUSE_ID = ");		
		buf.append(clauseId);
		// This outer element filter is what limits the result to the requested element, since the
		// join to b compares only CLAUSE_ID and endinterval.
		buf.append(" AND a.CLAUSEELEMENT_ID = ");
		buf.append(clauseElementId);		
		buf.append(" AND a.CLAUSE_ID = b.CLAUSE_ID and a.endinterval = b.maxinterval");
		ResultSet res = peer.execute(buf.toString());
		ClauseAssessmentIterator it =new ClauseAssessmentIteratorImpl(res);
		return it;
	}
	
	
	/**
	 * @see com.caldazo.slm.sla.drilldown.historical.service.spi.session.SLAHistoricalDrilldownRemote#getAssessmentResultsForClause(long, long, long)
	 */
	public ClauseAssessmentIterator getAssessmentResultsForClause(long startInterval,long endInterval, long clauseId) throws RemoteException
	{
		// Same as the four-argument range query but with no element filter, so the rows of all
		// elements of the clause come back interleaved in startinterval order.
		StringBuffer buf = new StringBuffer(SELECT_PREFIX);
		buf.append("WHERE startinterval BETWEEN ");
		buf.append("TO_DATE('");
		buf.append(peer.dateFormat.format(new Date(startInterval)));
		buf.append("', 'YYYY-MM-DD HH24:MI:SS')");
		buf.append(" AND ");
		buf.append("TO_DATE('");
		buf.append(peer.dateFormat.format(new Date(endInterval)));
		buf.append("', 'YYYY-MM-DD HH24:MI:SS')");
		buf.append(" AND ");
				
		buf.append("CLAUSE_ID = ");
		buf.append(clauseId);

		buf.append(" ORDER BY startinterval" );
		if ( getLogger(this).isDebug4On() ) {
			getLogger(this).debug4("Executing clause assessment query for all clause elements in " + clauseId + " for interval " + startInterval + " to " + endInterval);
			getLogger(this).debug4("Query " + buf.toString());
		}
		// The timing covers only execute; rows the iterator fetches later, in batches of the fetch
		// size set by the peer, are not counted.
		long startTime = System.currentTimeMillis();
		ResultSet res = peer.execute(buf.toString());
		long endTime =  System.currentTimeMillis();		
		if ( getLogger(this).isDebug4On() ) {
			getLogger(this).debug4("Execution time " + (endTime - startTime) );
		}
		ClauseAssessmentIterator it =new ClauseAssessmentIteratorImpl(res);
		return it;
	}	
	
	/**
	 * @see com.caldazo.slm.sla.drilldown.historical.service.spi.session.SLAHistoricalDrilldownRemote#getLatestAssessmentResultForClause(long)
	 */
	public ClauseAssessmentIterator getLatestAssessmentResultForClause(long clauseId) throws RemoteException
	{
		// The flag is set only in the constructor, so every call on this instance takes the same
		// branch.
		if ( useSimpleLatestQuery ) {
			return getLatestAssessmentResultForClauseSimple(clauseId);
		}
		else {
			return getLatestAssessmentResultForClauseComplex(clauseId);	
		}
	}
	
	/**
	 * Returns the latest result of each clause element of the clause,
	 * each element with its own most recent start interval.
	 */
	public ClauseAssessmentIterator getLatestAssessmentResultForClauseComplex(long clauseId) throws RemoteException
	{
		long window = System.currentTimeMillis() - slaWindow;
		
		StringBuffer buf = new StringBuffer(SELECT_PREFIX_JOIN);
		// Grouping by element gives each element its own MAX(startinterval), so an element last
		// assessed earlier in the window still returns its row.
		buf.append(", (SELECT CLAUSEELEMENT_ID, MAX(startinterval) as maxinterval");
		buf.append(" FROM slm_mntclsres WHERE");
		buf.append(" STARTINTERVAL >= ");
		buf.append("TO_DATE('");
		buf.append(peer.dateFormat.format(new Date(window)));
		buf.append("', 'YYYY-MM-DD HH24:MI:SS')");		
		buf.append(" AND CLAUSE_ID = ");
		buf.append(clauseId);
		buf.append(" GROUP BY CLAUSEELEMENT_ID) b");
		buf.append(" WHERE");
		buf.append(" STARTINTERVAL >= ");
		buf.append("TO_DATE('");
		buf.append(peer.dateFormat.format(new Date(window)));
		buf.append("', 'YYYY-MM-DD HH24:MI:SS')");
		buf.append(" AND a.CLAUSE_ID = ");		
		buf.append(clauseId);
		// Matching on both element and start time yields each element's rows at its own latest
		// start; an element with no row inside the window yields nothing.
		buf.append(" AND a.CLAUSEELEMENT_ID = b.CLAUSEELEMENT_ID AND a.startinterval = b.maxinterval");
		if ( getLogger(this).isDebug4On() ) {
			getLogger(this).debug4("Executing latest clause assessment query for all clause elements in " + clauseId);
			getLogger(this).debug4("Query " + buf.toString());
		}
		long startTime = System.currentTimeMillis();
		ResultSet res = peer.execute(buf.toString());
		long endTime =  System.currentTimeMillis();		
		if ( getLogger(this).isDebug4On() ) {
			getLogger(this).debug4("Execution time " + (endTime - startTime) );
		}
		
		ClauseAssessmentIterator it =new ClauseAssessmentIteratorImpl(res);
		return it;
	}
	
	/**
	 * Returns all results of the clause that share the clause's most
	 * recent start interval.
	 */
	public ClauseAssessmentIterator getLatestAssessmentResultForClauseSimple(long clauseId) throws RemoteException
	{
		long window = System.currentTimeMillis() - slaWindow;
		
		StringBuffer buf = new StringBuffer(SELECT_PREFIX);
		// The scalar subquery gives one start time for the whole clause, so elements without a row
		// at exactly that time are left out; if no row lies in the window, MAX is NULL, '='
		// matches nothing and the result is empty.
		buf.append(" WHERE STARTINTERVAL = (SELECT MAX(STARTINTERVAL)");
		buf.append(" FROM slm_mntclsres WHERE");
		buf.append(" STARTINTERVAL >= ");
		buf.append("TO_DATE('");
		buf.append(peer.dateFormat.format(new Date(window)));
		buf.append("', 'YYYY-MM-DD HH24:MI:SS')");
		buf.append(" AND CLAUSE_ID = ");
		buf.append(clauseId);
		buf.append(")");
		// The outer clause filter is needed because rows of other clauses can share the same start
		// time.
		buf.append(" AND CLAUSE_ID = ");
		buf.append(clauseId);
		
		if ( getLogger(this).isDebug4On() ) {
			getLogger(this).debug4("Executing latest clause assessment query for all clause elements in " + clauseId);
			getLogger(this).debug4("Query " + buf.toString());
		}
		long startTime = System.currentTimeMillis();
		ResultSet res = peer.execute(buf.toString());
		long endTime =  System.currentTimeMillis();
		
		if ( getLogger(this).isDebug4On() ) {
			getLogger(this).debug4("Execution time " + (endTime - startTime) );
		}

		// As in the other queries, the ResultSet is handed to the iterator still open.
		ClauseAssessmentIterator it =new ClauseAssessmentIteratorImpl(res);
		return it;
	}
}
