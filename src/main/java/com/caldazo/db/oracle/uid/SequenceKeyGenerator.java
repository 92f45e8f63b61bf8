/*
 * Generates numeric keys from a per-relation database sequence named SEQ_ plus the relation name.
 * The constructor opens its own connection from a fixed session configuration resource, keeps one
 * Statement for the object's life, prepares the nextval query and makes sure the sequence exists,
 * creating it if not. generateKey then runs that query on each call, and close releases the
 * Statement and its connection.
 */
package com.caldazo.db.oracle.uid;

import com.caldazo.db.jdbc.config.DBSessionConfiguration;
import com.caldazo.db.jdbc.connection.GenericConnection;
import com.caldazo.db.jdbc.uid.KeyGenerator;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;

/**
 * Default implementation of the SequenceKeyGenerator for "pure" Oracle.
 * 
 */
public class SequenceKeyGenerator implements KeyGenerator {

	private CTLogger logger = null;
	private final String NEXT_SEQ_SQL;
	
	
	protected Statement statement = null;

	/**
	 * For relation "ORDERS" the query becomes "select SEQ_ORDERS.nextval from dual"; if the
	 * sequence check fails, the Statement and connection are closed before the exception is
	 * rethrown.
	 */
	public SequenceKeyGenerator(String relation) throws Exception {

		logger = LoggingManager.getLogger( this.getClass() );

		try {

			//obtain a jdbc connection from the sequence session configuration
			DBSessionConfiguration config = new DBSessionConfiguration("resources/db/persist/uid/sequence/dbsession.xml");
			GenericConnection conn = config.buildSession().getConnection();
			//create the statement directly
			statement = conn.getConnection().createStatement();
			
		} catch (Exception e) {
			logger.error(18, e);
			throw e;
		}
		

		StringBuffer reqBuf = new StringBuffer(50);
		reqBuf.append("select ");
		reqBuf.append("SEQ_");
		reqBuf.append(relation);
		reqBuf.append(".nextval from dual");
		this.NEXT_SEQ_SQL = reqBuf.toString();
		
		try {
			this.validateOrCreateSequence(relation);
		} catch (Exception e) {
			close();
			throw e;
		}
	}

	/**
	 * Returns -1 when the query fails, after logging error code 21, so callers must treat -1 as no
	 * key.
	 */
	public long generateKey() {
		
		try {
			ResultSet rs = statement.executeQuery(NEXT_SEQ_SQL);

			rs.next();

			long nextId = rs.getLong(1);

			rs.close();

			return nextId;

		} catch (SQLException e) {
			logger.error(21, e);
		}

		return -1;
	}

	
	
	
	/**
	 * A count of exactly 1 means the sequence exists; any other count leads to CREATE SEQUENCE
	 * starting at 1, stepping by 1, capped at Long.MAX_VALUE and caching 20 values.
	 */
	private void validateOrCreateSequence(String relation) throws Exception {
		
		// Looks for the object name in user_objects; the name is matched in upper case, as the
		// database stores unquoted identifiers.
		StringBuffer reqBuff= new StringBuffer("select count(*) from user_objects where object_name=");
		reqBuff.append("'SEQ_");
		reqBuff.append(relation.trim().toUpperCase(Locale.ROOT));
		reqBuff.append("'");
		
		try {
			ResultSet rs = statement.executeQuery(reqBuff.toString());
			int i =1;
			rs.next();
			
			int result = rs.getInt(i);

			
			if ( result == 1 ) {
				return;
			}
			
			rs.close();
			
			reqBuff= new StringBuffer("CREATE SEQUENCE SEQ_");
			reqBuff.append(relation.trim());
			reqBuff.append(" MINVALUE 1 MAXVALUE ");
			reqBuff.append(Long.MAX_VALUE);
			reqBuff.append(" START WITH 1 INCREMENT BY 1 CACHE 20");
			
			if ( logger.isDebug3On() ) {
				logger.debug3( "Creating Sequence : " + reqBuff.toString() );
			}	    
			
			statement.execute(reqBuff.toString());
			
		} catch (SQLException e) {
			
			Object[] args = { relation };
			// The logged message for code 20, with the relation as argument, becomes the text of
			// the thrown Exception.
			String errorMsg = logger.error( 20, args, e );
			
			throw new Exception(errorMsg);
			
		}
		
	}
	
	
	/**
	 * SQLExceptions from closing are ignored.
	 */
	public void close() {

		try {
			// The connection is looked up through the Statement before the Statement is closed.
			java.sql.Connection conn = statement.getConnection();
			try {
				statement.close();
			} finally {
				conn.close();
			}
		} catch (SQLException e) {
		}
	}

}
