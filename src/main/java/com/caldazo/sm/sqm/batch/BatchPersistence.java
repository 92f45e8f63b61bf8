/*
 * Keeps batch task records in the ADP_TASKS table and their payloads in a BatchContextPeer, scoped
 * to the server name read from the application.name system property. Construction opens a session
 * from an XML resource, resolves the schema for the session user, validates its tables through the
 * inner TableCreator, then creates the storage peer. create saves the payload first and inserts a
 * row naming where it went; getTasks reads rows back and reloads each payload; complete updates
 * the row and deletes the payload. Each statement borrows a write-pool connection, commits, and
 * releases it in a finally block, with SQL text built from values formatted by the shared type
 * descriptors.
 */
package com.caldazo.sm.sqm.batch;

import com.caldazo.jdbc.connection.ConnectionController;
import com.caldazo.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.relation.dictionary.Schema;
import com.caldazo.jdbc.relation.dictionary.SchemaBroker;
import com.caldazo.jdbc.relation.dictionary.SchemaNameSpace;
import com.caldazo.jdbc.session.Session;
import com.caldazo.jdbc.session.xml.SessionXMLReader;
import com.caldazo.jdbc.type.simple.DateDescriptor;
import com.caldazo.jdbc.type.simple.IntegerDescriptor;
import com.caldazo.jdbc.type.simple.StringDescriptor;
import com.caldazo.lang.CTStringBuffer;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.relational.PersistentMapping;
import com.caldazo.persist.relational.oracle.AutoTableCreator;
import com.caldazo.persist.spi.PersistentDescriptor;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.sqm.util.TimeSliceDetails;
import com.caldazo.xml.sax.util.XMLReader;

import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * 
 * Persisntece for ADP_TASKS and BatchData
 * 
 *
 */
public class BatchPersistence {

	/**
	 * Resource path handed to openSession by the constructor.
	 */
	static final String SESSION = "resources/session/task/session.xml";
	/**
	 * Ends with "and " so callers must append the rest of the condition; the column order here
	 * matches the indexes read in getTasks, and only rows with status below 2 are returned.
	 */
	static final String SELECT_EXPR = "SELECT taskid,periodstarttime,periodendtime,creationtime,status,datalocation from ADP_TASKS where status < 2 and ";
	/**
	 * Ends with "where " so callers must append a full condition.
	 */
	static final String MAX_EXPR = "SELECT max(periodendtime) from ADP_TASKS where ";
	/**
	 * The column order must match the order in which create appends values; the VALUES list is
	 * left open for create to fill and close.
	 */
	static final String INSERT_EXPR = "INSERT INTO ADP_TASKS (serverid,taskid,producerid,periodstarttime,periodendtime,datalocation,creationtime,status) VALUES (";

	/**
	 * Written to SERVERID on insert and added to every WHERE clause, so each process reads,
	 * updates and deletes only rows tagged with its own name.
	 */
	final String applicationName;
	final Session session;
	final Schema schema;
	final CTLogger trace;
	final BatchContextPeer storage;

	
	/**
	 * Descriptors that render Java values as SQL literals for the statement text built by every
	 * method.
	 */
	final StringDescriptor strType = new StringDescriptor();
	final DateDescriptor tsType = new DateDescriptor() ;
	final IntegerDescriptor intType = new IntegerDescriptor();
	
	static BatchPersistence instance = null;

	/**
	 * Creates the shared instance on the first call; that construction does database work and can
	 * throw IllegalStateException.
	 */
	public static BatchPersistence getInstance() {
		if ( instance == null )
			instance = new BatchPersistence();
	
		return instance;
	}
	
	/**
	 * Order matters: getSchema reads the session, and the tables are validated before storage is
	 * created; application.name is checked last, so a missing property fails only after table
	 * validation ran.
	 */
	public BatchPersistence() {
		trace = LoggingManager.getLogger(getClass());

		session = openSession(SESSION); 
		schema = getSchema();

		TableCreator c = new TableCreator(session, schema);
		try {
			c.execute();
		} catch (Exception ex) {
			// Any validation failure aborts construction.
			throw new IllegalStateException("TableCreation error: " + ex);
		}

		storage = new BatchContextPeer();

		
		applicationName = System.getProperty("application.name");
		if ( applicationName == null )
			throw new IllegalStateException("application.name not set");	
	}

	/**
	 * The payload is saved before the insert and its location stored in batch.dataLocation, so the
	 * row records where it lives; if the insert fails, a RuntimeException is thrown after the
	 * payload is already saved.
	 */
	public void create(BatchData batch) {
		// One Timestamp is reused; each setTime comes right before its format call, so each
		// literal carries its own time.
		Timestamp ctime = new Timestamp(0);
		
		batch.dataLocation = storage.save(batch.ds);
		
		CTStringBuffer expr = new CTStringBuffer();
		expr.append(INSERT_EXPR);
		expr.append(strType.formatForSQLStatement(applicationName));expr.append(",");
		expr.append(strType.formatForSQLStatement(batch.batchId));expr.append(",");
		expr.append(strType.formatForSQLStatement(batch.dataSource.getName()));expr.append(",");
		ctime.setTime(batch.ts.getStart().getTime());
		expr.append(tsType.formatForSQLStatement(ctime));expr.append(",");
		ctime.setTime(batch.ts.getEnd().getTime());
		expr.append(tsType.formatForSQLStatement(ctime));expr.append(",");
		expr.append(strType.formatForSQLStatement(batch.dataLocation));expr.append(",");
		ctime.setTime(batch.created.getTime());
		expr.append(tsType.formatForSQLStatement(ctime));expr.append(",");
		expr.append(intType.formatForSQLStatement(new Integer(batch.status)));
		expr.append(")");
		
		String sqlcmd = expr.toString(); 
		GenericPoolConnection c = null;
		Statement statement = null;
		try {
			// Writes go through the write pool and are committed explicitly before the connection
			// is released.
			c = (GenericPoolConnection) session.getConnection(PoolType.write);
			statement = c.getStatement();
			statement.execute(sqlcmd);
			c.commit();
		} catch (Exception ex) {
			trace.error(ex);
			throw new RuntimeException("Database error: " + ex);
		} finally {
			if (statement != null) {
				try {
					statement.close();
				} catch (Exception ex) {
					trace.error(ex);
				}
			}
			if (c != null) {
				c.release();
			}
		}	
	}
	
	/**
	 * Sets STATUS and PROCESSSTARTTIME on the row matching batchId and this server, using the
	 * current time when started is null. Returns false when no row matched; when more than one
	 * matched it still returns true but logs a warning.
	 */
	public boolean update(BatchData batch) {

		Timestamp ctime = new Timestamp(0);
		
		CTStringBuffer expr = new CTStringBuffer();
		expr.append("UPDATE ADP_TASKS SET STATUS=");
		expr.append(intType.formatForSQLStatement(new Integer(batch.status)));
		expr.append(", PROCESSSTARTTIME=");
		if (batch.started != null) {
			ctime.setTime(batch.started.getTime());
		} else {
			ctime.setTime(System.currentTimeMillis());
		}
		expr.append(tsType.formatForSQLStatement(ctime));
		expr.append(" WHERE TASKID=");
		expr.append(strType.formatForSQLStatement(batch.batchId));
		expr.append(" AND SERVERID=");
		expr.append(strType.formatForSQLStatement(applicationName));
		
		int rows = sendUpdate(expr.toString());

		if ( rows == 0 ) {
			Object[] array = {batch.batchId," "};
			trace.warn(9,array);
			return false;
		} else {
			if ( rows > 1 ) {
				Object[] array = {" ", batch.batchId};
				trace.warn(10,array);		
			}
		}
		return true;
	}

	/**
	 * Like update, but also sets PROCESSENDTIME to now and ADDINFO to completionStatus, then
	 * deletes the stored payload.
	 */
	public boolean complete(BatchData batch) {
		Timestamp ctime = new Timestamp(0);
		
		CTStringBuffer expr = new CTStringBuffer();
		expr.append("UPDATE ADP_TASKS SET STATUS=");
		expr.append(intType.formatForSQLStatement(new Integer(batch.status)));
		expr.append(", PROCESSSTARTTIME=");
		if ( batch.started != null ) {
			ctime.setTime(batch.started.getTime());
		} else {
			ctime.setTime(System.currentTimeMillis());
		}
		expr.append(tsType.formatForSQLStatement(ctime));
		expr.append(", PROCESSENDTIME=");
		ctime.setTime(System.currentTimeMillis());
		expr.append(tsType.formatForSQLStatement(ctime));
		expr.append(", ADDINFO=");
		expr.append(strType.formatForSQLStatement(batch.completionStatus));
		expr.append(" WHERE TASKID=");
		expr.append(strType.formatForSQLStatement(batch.batchId));
		expr.append(" AND SERVERID=");
		expr.append(strType.formatForSQLStatement(applicationName));

		int rows = sendUpdate(expr.toString());

		// Runs whether or not a row matched, so the payload is gone even when false is returned;
		// it is skipped only if sendUpdate throws.
		storage.delete(batch.dataLocation);
		
		if ( rows == 0 ) {
			Object[] array = {batch.batchId,batch.completionStatus};
			trace.warn(9,array);
			return false;
		} else {
			if ( rows > 1 ) {
				Object[] array = {batch.completionStatus, batch.batchId};
				trace.warn(10,array);		
			}
		}
		return true;
	}
	
	/**
	 * Deletes this server's rows for the data source whose PERIODSTARTTIME is earlier than before,
	 * in milliseconds since the epoch; a value of 0 or less returns without touching the database.
	 */
	public void expire(DataSource ds, long before) {
		Timestamp ctime = new Timestamp(0);
		
		if ( before <= 0 )
			return;
		
		CTStringBuffer expr = new CTStringBuffer();
		expr.append("DELETE FROM ADP_TASKS WHERE SERVERID=");
		expr.append(strType.formatForSQLStatement(applicationName));
		expr.append(" AND PRODUCERID=");
		expr.append(strType.formatForSQLStatement(ds.getName()));
		expr.append(" AND PERIODSTARTTIME < ");
		ctime.setTime(before);
		expr.append(tsType.formatForSQLStatement(ctime));

		if ( trace.isDebug1On() ) {
			trace.debug1("Clearing tasks which are older then "+ctime);
		}

		int rows = sendUpdate(expr.toString());

		if ( trace.isDebug1On() ) {
			trace.debug1("Clearing tasks which are older then "+ctime+" : "+rows+" cleared");
		}

	}

	/**
	 * Returns the affected row count from executeUpdate after committing; any failure is logged
	 * and rethrown as RuntimeException.
	 */
	private int sendUpdate(String expr) {
		int rows = 0;
		GenericPoolConnection c = null;
		Statement statement = null;
		try {
			c = (GenericPoolConnection) session.getConnection(PoolType.write);
			statement = c.getStatement();
			rows = statement.executeUpdate(expr);
			c.commit();
		} catch (Exception ex) {
			trace.error(ex);
			throw new RuntimeException("Database error: " + ex);
		} finally {
			if (statement != null) {
				try {
					statement.close();
				} catch (Exception ex) {
					trace.error(ex);
				}
			}
			if (c != null) {
				c.release();
			}
		}
		return rows;

	}
	
	/**
	 * Latest periodendtime for this server and data source over rows of any status.
	 */
	public long getLatestTask(DataSource ds) {
		String selectExpression = MAX_EXPR + "serverid = " + strType.formatForSQLStatement(applicationName) + " AND producerid = " + strType.formatForSQLStatement(ds.getName());
		return selectTime(selectExpression);
	}
	
	/**
	 * Same as getLatestTask but counts only rows with status above 1.
	 */
	public long getLatestCompletedTask(DataSource ds) {
		String selectExpression = MAX_EXPR + " status > 1 and serverid = " + strType.formatForSQLStatement(applicationName) + " AND producerid = " + strType.formatForSQLStatement(ds.getName());
		return selectTime(selectExpression);
	}

	/**
	 * Reads the first column of the first row as a timestamp. With no matching rows MAX yields
	 * NULL, which becomes 0, so callers get 0 rather than an error when nothing exists yet.
	 */
	private long selectTime(String expr) {
		Date lastTask;
		GenericPoolConnection c = null;
		Statement statement = null;
		ResultSet result = null;
		try {
			c = (GenericPoolConnection) session.getConnection(PoolType.write);
			statement = c.getStatement();
			result = statement.executeQuery(expr);
			if ( result.next() ) {
				lastTask = result.getTimestamp(1);
				return (lastTask==null) ? 0 : lastTask.getTime();
			} else {
				// Thrown inside the try, so the catch below rewraps it as "Can't load task list".
				throw new IllegalStateException("Invalid response from DB");
			}

		} catch (Exception ex) {
			trace.error(ex);
			throw new IllegalStateException("Can't load task list: "
					+ ex.getMessage());
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (Exception ex) {
					trace.error(ex);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (Exception ex) {
					trace.error(ex);
				}
			}
			if (c != null) {
				c.release();
			}
		}
	}
	
	
	/**
	 * Returns this server's rows for the data source with status below 2, ordered by period start
	 * ascending; each time slice is built from the data source type's schedule.
	 */
	public ArrayList getTasks(DataSource ds) {

		String selectExpression = SELECT_EXPR + "serverid = " + strType.formatForSQLStatement(applicationName) + " AND producerid = " + strType.formatForSQLStatement(ds.getName()) + " ORDER BY periodstarttime ASC";
		
		GenericPoolConnection c = null;
		Statement statement = null;
		ResultSet result = null;
		ArrayList ret = new ArrayList();
		try {
			c = (GenericPoolConnection) session.getConnection(PoolType.write);
			statement = c.getStatement();
			result = statement.executeQuery(selectExpression);
			while (result.next()) {
				BatchData batch = new BatchData();
				batch.batchId = result.getString(1);
				Date start = result.getTimestamp(2);
				Date end = result.getTimestamp(3);
				
				batch.ts = new TimeSliceDetails(ds.getDataSourceType().getTimeSlicingSchedule(),start,end);
				batch.created = result.getTimestamp(4);
				batch.status = result.getInt(5);

				batch.dataLocation = result.getString(6);
				batch.dataSource = ds;
				
				ret.add(batch);
			}
		} catch (Exception ex) {
			trace.error(ex);
			throw new IllegalStateException("Can't load task list: "
					+ ex.getMessage());
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (Exception ex) {
					trace.error(ex);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (Exception ex) {
					trace.error(ex);
				}
			}
			if (c != null) {
				c.release();
			}
		}
		
		// Payloads are loaded only after the connection has been released, so storage reads do not
		// hold a pooled connection.
		for (int i = 0; i < ret.size();i++) {
			BatchData batch = (BatchData) ret.get(i);
			batch.ds = storage.load(batch.dataLocation);
		}
		return ret;
	}
	
	
	/**
	 * Parses the session XML; a missing resource or a parse error becomes IllegalStateException.
	 */
	private Session openSession(String resource) {
		try {
			InputStream inputStream = XMLReader.open(resource);
			SessionXMLReader sessionXMLReader = new SessionXMLReader();
			sessionXMLReader.parse(inputStream);
			Session session = sessionXMLReader.getSessionXMLBroker()
					.getSession();
			return session;

		} catch (java.io.FileNotFoundException ex) {
			trace.error(ex);
			throw new IllegalStateException("Session " + resource
					+ " does not exists");
		} catch (com.caldazo.xml.common.ParsingException ex) {
			trace.error(ex);
			throw new IllegalStateException("Session " + resource
					+ " cant be loaded: " + ex);
		}
	}

	/**
	 * The schema namespace is named after the session's connection user; a failed lookup is thrown
	 * inside the try and rewrapped with the same message.
	 */
	private Schema getSchema() {

		try {
			String tableSpace = session.getConnectionDataSource().getUser();
			SchemaNameSpace nameSpace = SchemaNameSpace.getNameSpace(tableSpace);
			Schema schema = SchemaBroker.getSchemaBroker().lookup(nameSpace);

			if (schema == null) {
				throw new IllegalStateException("No DB schema found: " + tableSpace);
			}
			return schema;

		} catch (Exception ex) {
			trace.error(ex);
			throw new IllegalStateException(ex.getMessage());
		}
	}

	/**
	 * Runs table validation with the session for the constructor of the outer class; run validates
	 * each relation name in the schema, and the mapping methods serve AutoTableCreator.
	 */
	final class TableCreator extends ConnectionController implements
			PersistentMapping {

		final AutoTableCreator creator;
		final Schema schema;
		/**
		 * Separate logger named after the inner class; it shadows the outer trace.
		 */
		final CTLogger trace = LoggingManager.getLogger(this.getClass());

		TableCreator(Session session, Schema schema) {
			super(session);
			this.schema = schema;
			try {
				creator = new AutoTableCreator(this);
			} catch (Exception ex) {
				trace.error(ex);
				throw new IllegalStateException(ex.getMessage());
			}
		}

		/**
		 * The creator must have the connection before validate is called; any failure becomes
		 * ConnectionException.
		 */
		public void run(GenericPoolConnection connection)
				throws ConnectionException {
			try {
				creator.setGenericConnection(connection);

				for (Iterator it = schema.getRelations().iterator(); it
						.hasNext();) {
					String name = (String) it.next();
					creator.validate(name);
				}
			} catch (Exception ex) {
				trace.error(ex);
				throw new ConnectionException(ex);
			}
		}

		/**
		 * Returns null both when the name is not found and when the lookup throws.
		 */
		public Relation lookupRelation(String name) {
			try {
				return schema.lookup(name);
			} catch (Exception ex) {
			}
			return null;
		}

		/**
		 * The registration methods keep nothing: register does nothing, and lookupMetaData and
		 * unregister return null.
		 */
		public void register(PersistentDescriptor persistentDescriptor)
				throws PersistenceException {
		}

		public PersistentDescriptor lookupMetaData(String name) {
			return null;
		}

		public PersistentDescriptor unregister(String name)
				throws PersistenceException {
			return null;
		}

	}
}
