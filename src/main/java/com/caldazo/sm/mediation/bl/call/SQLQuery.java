/*
 * Runs a SQL query through JDBC and feeds each result row into an output pipe as an Object array
 * ordered by the relation's fields. A configured prototype hands out copies through instance,
 * which then get their relation, connection URL, credentials and pipe set, and are checked by
 * initialisationComplete. open and newData mark a query as pending, and the next process call runs
 * it once; later calls do nothing until the flag is cleared again. A SQLException is passed to a
 * processor shared by all instances, whose action code chooses between exiting, waiting and
 * retrying, retrying at once, or failing.
 */
package com.caldazo.sm.mediation.bl.call;

import com.caldazo.log.LoggingLevel;
import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.sm.mediation.collector.sqladapter.SQLAdapterException;
import com.caldazo.sm.mediation.collector.sqladapter.SQLExceptionProcessor;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.sqm.util.event.EventSender;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

/**
 * Runs a query per open or newData and pushes each result row into the pipe, columns matched to
 * relation fields by name.
 */
public class SQLQuery implements BLCallable, BLProducer {
    private String queryName;
    private RelationDefinition relation;
    private final MediationComponents med;
    private Pipe pipe;
    private String connectionURL;
    private String username;
    private String password;
    private final AdapterLogger trace;
    /**
     * One processor serves every instance and is built once in the static block; process asks it
     * what to do after each SQLException.
     */
    private static final SQLExceptionProcessor exceptionProcessor;
    /**
     * Five minutes, the wait used before retrying a query after a retryable error.
     */
    private static final int FAILURE_SLEEP_TIME = 300000;
    /**
     * True when no query is pending: the constructor sets it, open and newData clear it, and
     * sqlquery sets it again only after every row has reached the pipe.
     */
    private boolean parsed;
    
    static {
        exceptionProcessor = new SQLExceptionProcessor();
    }
    
    public SQLQuery(final MediationComponents med) {
        this.trace = LoggingManager.getAdapterLogger(this.getClass(), "SQL");
        this.parsed = true;
        this.med = med;
    }
    
    public void setRelation(final RelationDefinition relation) {
        this.relation = relation;
        // The relation must not be null, because its name is read here to set the log prefix.
        this.trace.setPrefix("SQL:" + relation.getName());
    }
    
    public void setOutputRelation(final RelationDefinition relation) {
        this.setRelation(relation);
    }
    
    public void assignConnection(final String connection) {
        this.connectionURL = connection;
    }
    
    public void assignUsername(final String username) {
        this.username = username;
    }
    
    public void assignPassword(final String password) {
        this.password = password;
    }
    
    /**
     * The copy carries only the mediation components and the id; relation, connection, credentials
     * and pipe start unset and must be assigned on the copy.
     */
    public BLCallable instance(final String id) {
        final SQLQuery query = new SQLQuery(this.med);
        query.queryName = id;
        return query;
    }
    
    public void setOutput(final Pipe pipe) {
        this.pipe = pipe;
    }
    
    public void open() {
        this.parsed = false;
        // Fails if setOutput was never called; initialisationComplete rejects that case earlier.
        this.pipe.open();
    }
    
    public void close() {
        this.pipe.close();
    }
    
    public void newData(final RawData rawData) {
        this.parsed = false;
    }
    
    public void noMoreData() {
    }
    
    /**
     * Builds relation index to 1-based JDBC column; 0 means no column matched that field.
     */
    private int[] produceMap(final ResultSetMetaData metaData) throws SQLException {
        // Java zero-fills the array, so every field starts as having no column until a match sets
        // it.
        final int[] ret = new int[this.relation.size()];
        final int count = metaData.getColumnCount();
        int found = 0;
        for (int i = 1; i <= count; ++i) {
            // Names are uppercased before lookup. If two columns map to the same field, the later
            // column's index overwrites the earlier one, but both count toward found.
            final String name = metaData.getColumnName(i).toUpperCase();
            final int type = metaData.getColumnType(i);
            final int targetNdx = this.relation.lookupIndex(name);
            if (targetNdx < 0) {
                if (this.trace.isDebug1On()) {
                    this.trace.log(LoggingLevel.DEBUG1, 82, new Object[] { name }, null);
                }
            }
            else {
                // A name match with an unacceptable SQL type aborts the whole query.
                if (!this.relation.isAcceptableType(targetNdx, type)) {
                    final String msg = this.trace.error(83, new Object[] { name });
                    throw new RuntimeException(msg);
                }
                ret[targetNdx] = i;
                ++found;
            }
        }
        // A result set that shares no column name with the relation cannot fill any field, so the
        // query is rejected.
        if (found == 0) {
            throw new RuntimeException(this.trace.error(84));
        }
        if (this.trace.isDebug1On()) {
            for (int i = 0; i < ret.length; ++i) {
                // Unmatched fields keep 0, which sqlquery delivers as null.
                if (ret[i] == 0) {
                    this.trace.log(LoggingLevel.DEBUG1, 85, new Object[] { this.relation.getFieldName(i) }, null);
                }
            }
        }
        return ret;
    }
    
    private void sqlquery(final String query) throws SQLException {
        // Nothing is pending, so no connection is opened.
        if (this.parsed) {
            return;
        }
        Connection conn = null;
        Statement statement = null;
        ResultSet result = null;
        try {
            System.currentTimeMillis();
            // Without a username the URL alone is used; initialisationComplete requires a password
            // when a username is set.
            if (this.username == null) {
                conn = DriverManager.getConnection(this.connectionURL);
            }
            else {
                conn = DriverManager.getConnection(this.connectionURL, this.username, this.password);
            }
            statement = conn.createStatement();
            result = statement.executeQuery(query);
            final int[] map = this.produceMap(result.getMetaData());
            int rowCounter = 0;
            int rowsSkipped = 0;
            while (result.next()) {
                ++rowCounter;
                // For relation fields (A, B, C) and result columns (C, A), map is {2, 0, 1}, so
                // each row becomes {column 2, null, column 1}.
                final Object[] res = new Object[map.length];
                for (int i = 0; i < res.length; ++i) {
                    res[i] = map[i] == 0 ? null : result.getObject(map[i]);
                }
                // If the pipe throws, parsed stays false and the finally block still closes the
                // JDBC resources.
                this.pipe.process(res);
            }
            // Set only once the query has completed, so a retry after a failure queries again.
            this.parsed = true;
        }
        finally {
            // Closes in reverse order of opening; close failures are ignored so the query's own
            // error is the one thrown.
            if (result != null) {
                try {
                    result.close();
                }
                catch (SQLException ex) {}
            }
            if (statement != null) {
                try {
                    statement.close();
                }
                catch (SQLException ex2) {}
            }
            if (conn != null) {
                try {
                    conn.close();
                }
                catch (SQLException ex3) {}
            }
        }
    }
    
    public void process(final Object[] row, final String Query) {
        // An empty or null query text fails before any connection is attempted.
        if (Query == null || Query.length() == 0) {
            throw new RuntimeException(this.trace.error(91));
        }
        // A retry runs the whole query again, so rows delivered before the failure are delivered a
        // second time.
        while (true) {
            try {
                this.sqlquery(Query);
                return;
            }
            catch (SQLException ex) {
                // The logged message and the exception are both handed to the processor, which
                // builds the result that carries the action code.
                final String err = this.trace.error(86, new Object[] { ex.getMessage() }, ex);
                EventSender.event(0, "Can't collect data from database " + ex.getMessage());
                final SQLAdapterException exCode = SQLQuery.exceptionProcessor.getException(err, ex);
                // Action 0 ends the JVM, 1 waits five minutes and retries, 2 fails with a
                // RuntimeException, any other value retries at once.
                switch (exCode.getAction()) {
                    case 0: {
                        this.trace.fatal(89, new Object[] { ex.getMessage() });
                        System.exit(1);
                        break;
                    }
                    case 1: {
                        // wait before retrying the query
                        final Date resume = new Date(System.currentTimeMillis() + 300000L);
                        this.trace.trace(87, new Object[] { resume });
                        try {
                            Thread.sleep(300000L);
                        }
                        catch (Exception ex2) {}
                        this.trace.trace(88);
                        continue;
                    }
                    case 2: {
                        break;
                    }
                    default: {
                        continue;
                    }
                }
                // Reached after action 2, turning the SQL failure into an unchecked exception for
                // the caller.
                final String msg = this.trace.error(95, new Object[] { ex.getMessage() });
                throw new RuntimeException(msg);
            }
        }
    }
    
    /**
     * Fails early when the pipe or connection URL is missing, or a username lacks a password.
     */
    public BLCallable initialisationComplete() {
        // The checks run in a fixed order, so only the first missing item is reported.
        if (this.pipe == null) {
            throw new RuntimeException(this.trace.error(93));
        }
        if (this.connectionURL == null) {
            throw new RuntimeException(this.trace.error(90));
        }
        if (this.username != null && this.password == null) {
            throw new RuntimeException(this.trace.error(92));
        }
        return this;
    }
    
    public String[] getProcessCallArguments() {
        // The single argument name matches the query text that process takes as its second
        // parameter.
        return new String[] { "Query" };
    }
}
