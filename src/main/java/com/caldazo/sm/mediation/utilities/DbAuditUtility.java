/*
 * Buffers input/output audit pairs in memory and writes them in batches to ADP_AUDIT. add stamps
 * each pair with the current time as text and flushes once the buffer reaches maxAuditObjs. flush
 * binds every buffered record to one prepared INSERT, executes the batch and commits on a write
 * connection from the session loaded at construction. Both methods lock the instance, so they
 * never touch the buffer at the same time.
 */
package com.caldazo.sm.mediation.utilities;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.jdbc.session.Session;
import com.caldazo.jdbc.session.xml.SessionXMLReader;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.AuditUtility;
import com.caldazo.sm.sqm.tuningparams.ParameterManagerImpl;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.util.XMLReader;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DbAuditUtility implements AuditUtility {
	private static final String SESSION = "resources/session/task/session.xml";
			
	private static final CTLogger LOGGER = LoggingManager.getLogger(DbAuditUtility.class);
	/**
	 * SimpleDateFormat is not thread-safe; it is shared by all instances, so it is only used while
	 * holding its own lock.
	 */
	private static final SimpleDateFormat DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * to_date parses the fourth value with a mask that matches DATEFORMAT's pattern, so the two
	 * must change together.
	 */
	private static final String SQLCMD = "INSERT into ADP_AUDIT (input,output,adaptername,timestamp) VALUES (?, ?, ?, to_date(?, 'YYYY-MM-DD HH24:MI:SS'))";
	
	private Session session;
	private String adapterName;
	private List auditObjs;
	/**
	 * This 500 is always replaced by the no-arg constructor with the tuning parameter value, and
	 * the int constructor then overrides that value.
	 */
	private int maxAuditObjs = 500;
	
	public DbAuditUtility() {
		adapterName = System.getProperty("application.name");
		auditObjs = new ArrayList();
		// A session resource that is missing or cannot be parsed makes construction throw
		// IllegalStateException.
		session = openSession(SESSION);
		maxAuditObjs =ParameterManagerImpl.getParameterManager().getAuditUtilPoolSize();
	}
	
	public DbAuditUtility(int maxAuditObjs) {
		this();
		this.maxAuditObjs = maxAuditObjs;
	}

	/*
	 * Get session object
	 */
	private Session openSession(String resource) {		     
		try {
			InputStream inputStream = XMLReader.open(resource);
			SessionXMLReader sessionXMLReader = new SessionXMLReader();
			sessionXMLReader.parse(inputStream);
			return sessionXMLReader.getSessionXMLBroker().getSession();
		}		
		catch (FileNotFoundException ex) {
			LOGGER.error(ex);
			throw new IllegalStateException("Session " + resource + " does not exists");
		} 
		catch (ParsingException ex) {
			LOGGER.error(ex);
			throw new IllegalStateException("Session " + resource + " cant be loaded: " + ex);
		}
	}
	
	private void executeStatement(AuditObject auditObj, PreparedStatement st) throws Exception {
		// Text is cut to 1023 characters, or 255 for the adapter name, so a 1500-character input
		// is stored as its first 1023 characters.
		st.setString(1, auditObj.input == null ? null : truncate(auditObj.input, 1023));
		st.setString(2, auditObj.output == null ? null : truncate(auditObj.output, 1023));
		st.setString(3, adapterName == null ? null : truncate(adapterName, 255));
		st.setString(4, auditObj.timestamp);
		// This only queues the row, and nothing is sent until flush calls executeBatch.
		st.addBatch();
	}

	private String truncate(String target, int maxSize) {
		return target.length() > maxSize ? target.substring(0, maxSize) : target;
	}

	public synchronized void add(Object input, Object output) {
		String timestamp;
		synchronized (DATEFORMAT) {
			timestamp = DATEFORMAT.format(new Date());
		}
		AuditObject auditObj = new AuditObject(input, output, timestamp);
		auditObjs.add(auditObj);
		// With a threshold of 500, the 500th add triggers the write; with a threshold of zero or
		// less, every add flushes.
		if (auditObjs.size() >= maxAuditObjs) {
			flush();
		}
	}
	
	public synchronized void flush() {
		GenericPoolConnection connx = null;
		PreparedStatement st = null;
		try {			
			int size = auditObjs.size();
			// An empty buffer returns without taking a connection, and the finally block then
			// finds both handles null.
			if (size == 0) return;
			connx = session.getConnection(PoolType.write);
			st = connx.getPreparedStatement(SQLCMD);
			for (int indx = 0; indx < size; indx++) {
				AuditObject auditObj = (AuditObject)auditObjs.get(indx);
				executeStatement(auditObj, st);
			}
			st.executeBatch();
			connx.commit();
		}
		catch (Exception ex) { 
			LOGGER.error(ex);
			// The clear below is skipped on failure, so the buffered records stay and are written
			// again on the next flush.
			throw new RuntimeException("Database error: " + ex);
		}
		finally {
			if (st != null) {
				try {
					st.close();
				} catch (Exception ex) { LOGGER.error(ex); }
			}
			if (connx != null) connx.release();
		}
		auditObjs.clear();
	}
	
	final class AuditObject {
		private String input;
		private String output;
		private String timestamp;
		
		public AuditObject(Object input, Object output, String timestamp) {
			// Values become strings at add time, so later changes to the passed objects do not
			// alter the stored row.
			this.input = input == null ? null : input.toString();
			this.output = output == null ? null : output.toString();
			this.timestamp = timestamp;
		}
	}

}
