package com.caldazo.slm.sla.drilldown.historical.persist;

import com.caldazo.db.jdbc.config.DBSessionConfiguration;
import com.caldazo.db.jdbc.connection.ConnectionException;
import com.caldazo.db.jdbc.connection.GenericConnection;
import com.caldazo.db.jdbc.session.DatabaseSession;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HistoricalPeer
{
	
	private DatabaseSession session;
	/**
	 * The connection of the queries: a connection taken per query was never given back to the pool.
	 */
	private GenericConnection connection;
	private static final CTLogger LOGGER = LoggingManager.getLogger(HistoricalPeer.class);
	private final Calendar calendar = Calendar.getInstance(); 
	/**
	 * Shared by every query built in SLAHistoricalDrilldownSessionRemote; the pattern must stay in
	 * step with the 'YYYY-MM-DD HH24:MI:SS' mask passed to TO_DATE there. SimpleDateFormat is not
	 * thread-safe, so formatting is synchronized on this instance.
	 */
	public final SimpleDateFormat dateFormat = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss") {
		@Override
		public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
			return super.format(date, toAppendTo, pos);
		}
	};
	
	/**
	 * Creates a new HistoricalPeer. 
	 * @param resource Name of the configuration resource to use.
	 */
	public HistoricalPeer(String resource)
	{
		// Any failure leaves session null, so later getSession or execute calls throw
		// NullPointerException instead of returning null.
		try{
			// Uses the given resource name to build the db configuration
			DBSessionConfiguration configuration = new DBSessionConfiguration(resource);
			session = configuration.buildSession();
			connection = session.getConnection();
		}catch(Exception ex){
			LOGGER.error(ex);
		}
	}
	
	/**
	 * Return the current connection.
	 */
	public GenericConnection getSession()
	{
	    GenericConnection conn = null;
		try{
			conn = session.getConnection();
		}catch(ConnectionException cex){
			LOGGER.error(cex);
		}
		return conn;
	}	
	/**
	 * Executes a query on a specific session.
	 */
	public ResultSet execute(String query)
	{
		int size = 0;
		
		if ( LOGGER.isDebug4On() ) {
			LOGGER.debug4(query);
		}
		try{
			Statement stmt = connection.getStatement();
			// Large fetch size so long interval scans come back in few round trips.
			stmt.setFetchSize(50000);
			// The statement is not closed here; the result set stays open for the caller's
			// iterator.
			ResultSet result = stmt.executeQuery(query);
			return result;

		}catch(ConnectionException cex){
			LOGGER.error(cex);
		}catch(SQLException sqex){
			LOGGER.error(sqex);			
		}	
		// Null on connection or SQL failure; callers wrap it in an iterator unchanged.
		return null;
		
	}
}
