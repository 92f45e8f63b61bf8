/*
 * Runs one SQL query on a pooled connection from a Session and streams each result row into a
 * Pipe, and can also read the same rows from a CSV stream. A query is set up by name, type, query
 * text, relation and parameters: validate binds parameters to relation columns, and generateQuery
 * can build a SELECT from the relation. activate stores the pipe and appends this object to a
 * shared active list, and process then opens the pipe, runs populatePipe and closes it. For
 * background use, run loops on a worker thread waiting for processAsync, and waitProcessCompletion
 * blocks until that run ends and returns any captured CollectionException. getParser and the inner
 * SQLParser expose the CSV path as a Parser.
 */
package com.caldazo.sm.mediation.collector.sqladapter;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolException;
import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptors;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.session.Session;
import com.caldazo.jdbc.type.dictionary.TypeException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.collector.sqladapter.xml.QueryXMLBroker;
import com.caldazo.sm.mediation.configuration.MediationConfigurationItems;
import com.caldazo.sm.mediation.pipe.CSVWriter;
import com.caldazo.sm.mediation.spi.collector.CollectionException;
import com.caldazo.sm.mediation.spi.collector.CollectorUtility;
import com.caldazo.sm.mediation.spi.parser.AbstractParser;
import com.caldazo.sm.mediation.spi.parser.GenericParser;
import com.caldazo.sm.mediation.spi.parser.Parser;
import com.caldazo.sm.mediation.spi.parser.ParsingException;
import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.mediation.transformer.RelationMapper;
import com.caldazo.sm.sqm.util.RelationDef;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class is responsible for query description and execution
 */
public final class QueryDescription implements CollectorUtility.Query, Runnable {

    /**
     * Type of query - select results
     */
    final static public int TYPE_SELECT = 1;
    /**
     * Type of query - cursor based select
     */
    final static public int TYPE_CURSOR = 2;
    /**
     * Type of query - execute stored procedure
     */
    final static public int TYPE_EXEC = 3;
    /**
     * Fetch size in case of cursor based access.
     */
    final static public int CURSOR_FETCH_SIZE = 1000;
    /**
     * Fetch size in case of select based access.
     */
    private int select_fetch_size;
    /**
     * Returned by getNameSpace whenever no namespace was set.
     */
    final static public String DEFAULT_NAMESPACE = "sqladapter";
    /**
     * Created lazily by getParser and reused afterwards; activate(Parser) acts on it, so getParser
     * has to run before that call.
     */
    private SQLParser parser;
    private String name = null;
    /**
     * populatePipe chooses the connection pool, the statement kind and the fetch size from this
     * value, and rejects any value other than the three TYPE_ constants.
     */
    private int type = 0;
    private String query = null;
    /**
     * Field order here fixes the order of values in every row given to the pipe; it must be set
     * before getRelation, validate, generateQuery, populatePipe or processCSV is used.
     */
    private Relation resultDescription = null;
    private Session session = null;
    /**
     * Keys are upper-cased parameter names; the synchronized map is created on the first
     * addParameter call and stays null until then.
     */
    private Map queryParameters = null;
    /**
     * Holds the relation's mandatory-field flags, indexed like the row array; a row with null in
     * any flagged position is skipped rather than passed on.
     */
    private boolean[] isNull = null;
    private String nameSpace = null;
    /**
     * Shared by all instances and created by the first constructor call that finds it unset.
     */
    private static SQLExceptionProcessor exceptionProcessor = null;
    private CTLogger category = null;
    private Pipe pipe;
    /**
     * Supplied by setActiveList; activate(Pipe) appends this query to it, so it must be set before
     * any activation.
     */
    private List active = null;
    private File baseDir = null;
    /**
     * Seconds, passed to setQueryTimeout on every statement; the constructor replaces it with the
     * configured jdbctimeout, and overrideTimeout replaces it again.
     */
    private int timeout = 300; // default 5 min

    /**
     * Base constructor
     * 
     * @param name
     *            Name of query
     * @param session
     *            Session to perform DDS work with
     */
    public QueryDescription(String name, Session session) {

        this.name = name;
        this.session = session;
        // Queries run in cursor mode until setType chooses another type.
        type = TYPE_CURSOR;

        this.category = LoggingManager.getLogger(this.getClass());

        if (exceptionProcessor == null) {
            exceptionProcessor = new SQLExceptionProcessor();
        }

        final MediationConfigurationItems cp = new MediationConfigurationItems();

        select_fetch_size = cp.getCollectorConfigurationItems().getSQLCollectorConfig().getFetchSize();

        // The current value of 300 is passed as the fallback, so it stays in force when
        // jdbctimeout is not configured.
        timeout = cp.getCollectorConfigurationItems().getSQLCollectorConfig().getTimeout(timeout);

        if (category.isDebug1On()) {
            category.debug1("Default JDBC timeout set to " + timeout + " seconds for: " + this.name);
        }

    }

    /**
     * Calls made after construction win over the configured value, because the constructor has
     * already applied the configuration; the new value applies to later populatePipe runs.
     */
    public void overrideTimeout(final int timeout) {
        this.timeout = timeout;
        if (category.isDebug1On()) {
            category.debug1("Default JDBC timeout overridden to " + this.timeout + " seconds for: " + this.name);
        }
    }

    void setActiveList(List active) {

        this.active = active;
    }

    /**
     * Sets type of query
     * 
     * @param type
     *            type of query
     */
    public void setType(int type) {

        this.type = type;
    }

    @Override
    public void activate(File output) {

        // The CSV writer uses this query's relation and writes a header line, so setRelation must
        // have been called first.
        CSVWriter writer = new CSVWriter();
        writer.setRelation(getRelation());
        writer.setHeader(true);
        writer.setFile(output);

        activate(writer);
    }

    @Override
    public void activate(Pipe pipe) {

        if (pipe == null) {
            throw new IllegalArgumentException("pipe is null");
        }

        this.pipe = pipe;
        // Nothing executes here; the query only runs later, through process or the worker thread
        // in run.
        active.add(this);
    }

    @Override
    public Map getParameters() {
        // Callers get a read-only view, and an empty map when no parameter was ever added.
        return (queryParameters == null ? Collections.EMPTY_MAP : Collections.unmodifiableMap(queryParameters));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.sm.mediation.spi.collector.CollectorUtility.Query#setQuery(java.lang.String)
     */
    @Override
    public void setQuery(String query) {

        this.query = query;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.sm.mediation.spi.collector.CollectorUtility.Query#getQuery()
     */
    @Override
    public String getQuery() {

        return query;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.sm.mediation.spi.collector.CollectorUtility.Query#getRelation()
     */
    @Override
    public RelationDefinition getRelation() {

        // A new wrapper is created on each call around the current result relation.
        return new RelationDef(resultDescription);
    }

    /**
     * Sets relation to use
     * 
     * @param d
     *            relation description
     */
    @Override
    public void setRelation(Relation d) {

        resultDescription = d;
        // The mandatory flags are refreshed together with the relation, so the null checks in
        // populatePipe and processCSV line up with its fields.
        isNull = d.getMandatoryFields();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.sm.mediation.spi.collector.CollectorUtility.Query#getName()
     */
    @Override
    public String getName() {

        return this.name;
    }

    /**
     * Returns name of query description. if name of namespace wasn't explicitely set, name is sqladapter.
     * 
     * @return name of query description
     */
    public String getNameSpace() {

        return (nameSpace == null ? DEFAULT_NAMESPACE : nameSpace);
    }

    /**
     * Sets namespace of query description.
     * 
     * @param nameSpace
     *            namespace to use
     */
    public void setNameSpace(String nameSpace) {

        this.nameSpace = nameSpace;
    }

    /**
     * Adds parameter for method.
     * 
     * @param param
     *            parameter for method
     */
    public void addParameter(QueryParameter param) {

        if (queryParameters == null) {
            queryParameters = Collections.synchronizedMap(new HashMap());
        }
        // Upper-casing makes names case-insensitive, so adding a parameter whose name differs only
        // in case replaces the earlier one.
        String name = param.getName().toUpperCase();
        queryParameters.put(name, param);
    }

    /**
     * Loads query descriptions
     * 
     * @param configFile
     *            file with query descriptions
     * @param dbConfiguration
     *            Configuration file of available databases
     * @param parameterDir
     *            directory of query parameters
     * @return Map of descriptions
     */
    public static Map loadQueryDescriptions(String configFile, String dbConfiguration, String parameterDir) {

        // Parsing of the description file is delegated entirely to QueryXMLBroker.
        return QueryXMLBroker.loadDescriptions(configFile, dbConfiguration, parameterDir);
    }

    /**
     * Validates method query description. Throws TypeException if description doesn't match DDS
     * definitions
     */
    public void validate() throws TypeException {

        // Each parameter without a preset index is bound to the relation field whose name equals
        // its name exactly, taking that position and field type; for example parameter TS with
        // fields ID, TS gets index 1. Every parameter is initialized, whether it had a preset
        // index, matched, or matched nothing.
        if (queryParameters != null) {
            FieldDescriptors fds = resultDescription.getFieldDescriptors();
            Iterator iter = queryParameters.values().iterator();
            while (iter.hasNext()) {
                QueryParameter param = (QueryParameter) iter.next();
                if (param.getIndex() >= 0) {
                    // index was set externally
                    param.initialize();
                    continue;
                }
                for (int j = 0; j < fds.size(); j++) {
                    FieldDescriptor fd = fds.get(j);
                    if (fd.getFieldName().equals(param.getName())) {
                        param.setIndex(j);
                        param.setTypeInfo(fd.getFieldType());
                        param.initialize();
                        break;
                    }
                }
                // An unmatched parameter keeps its negative index, which generateQuery later
                // rejects with IllegalStateException.
                if (param.getIndex() < 0) {
                    if (category.isDebug1On()) {
                        category.debug1("Query " + query + ": Parameter " + param.getName() +
                                "was not found in return set");
                    }
                    param.initialize();
                }
            }
        }
    }

    /**
     * Generate query from relation and query parameters. Throws IllegalStateException for EXEC
     * queries or parameters with invalid index
     */
    public void generateQuery() {

        // EXEC queries are run through prepareCall in populatePipe, so no SELECT is derived for
        // them.
        if (type == TYPE_EXEC) {
            throw new IllegalStateException("Query " + name + ": Cant generate query for EXEC");
        }
        // Example: fields ID, TS in relation T with one parameter TS at index 1 and operation ">"
        // give "SELECT ID, TS FROM T WHERE TS > $TS"; the relation needs at least one field
        // because field 0 is read unconditionally.
        StringBuffer query = new StringBuffer("SELECT ");
        FieldDescriptors desc = resultDescription.getFieldDescriptors();
        query.append(desc.get(0).getFieldName());
        for (int i = 1; i < desc.size(); i++) {
            query.append(", ");
            query.append(desc.get(i).getFieldName());
        }
        query.append(" FROM ");
        query.append(resultDescription.getRelationName());
        // Conditions are joined with AND in the map's iteration order, not in the order parameters
        // were added; each $NAME placeholder is later filled in by QueryParameter.updateQuery in
        // populatePipe.
        if (queryParameters != null) {
            query.append(" WHERE ");
            Iterator iter = queryParameters.values().iterator();
            boolean first = true;
            while (iter.hasNext()) {
                QueryParameter qp = (QueryParameter) iter.next();
                int index = qp.getIndex();
                if (index < 0 || index >= desc.size()) {
                    throw new IllegalStateException("Query " + name + ": Parameter " + qp.getName() +
                            " : Invalid index " + Integer.toString(index));
                }
                if (!first) {
                    query.append(" AND ");
                }
                first = false;
                query.append(desc.get(index).getFieldName());
                query.append(' ');
                query.append(qp.getOperationType());
                query.append(" $");
                query.append(qp.getName());
            }
        }
        this.query = query.toString();
    }

    public void process() throws SQLAdapterException {

        // activate must have set the pipe first; the pipe is closed even when the query fails.
        pipe.open();
        try {
            populatePipe(pipe);
        } finally {
            pipe.close();
        }
    }

    /**
     * Executes query and passes any rows received to the collector
     * 
     * @param collector
     *            Pipe receiving rows
     * @throws SQLAdapterException
     *             Any SQL Adapter exception
     */
    private void populatePipe(Pipe collector) throws SQLAdapterException {

        // The pooled connection, statement and result set are declared outside the try blocks so
        // the outer finally can close whatever is still open after any failure.
        GenericPoolConnection v = null;
        ResultSet rs = null;
        PreparedStatement ps = null;

        // verify if we have to apply parameters
        String sendQuery;

        if ((queryParameters != null) && (queryParameters.size() > 0)) {

            // Each parameter rewrites its placeholder in a copy of the query, so the stored query
            // keeps its placeholders for the next run.
            StringBuffer queryBuffer = new StringBuffer(query);

            Iterator iter = queryParameters.values().iterator();
            while (iter.hasNext()) {
                QueryParameter qp = (QueryParameter) iter.next();
                qp.updateQuery(queryBuffer);
            }
            sendQuery = queryBuffer.toString();

        }

        else {
            sendQuery = query;
        }

        if (category.isDebug4On()) {
            category.debug4("Executing " + sendQuery);
        }
        try {
            Connection c = null;
            try {
                // SELECT and CURSOR both take a read-pool connection; CURSOR always fetches 1000
                // rows per round trip, SELECT uses the configured fetch size only when it is
                // nonzero, and EXEC takes a write-pool connection and a callable statement.
                switch (type) {
                case TYPE_SELECT:
                    v = session.getConnection(PoolType.read);
                    c = v.getConnection();
                    // create select statement
                    ps = c.prepareStatement(sendQuery);
                    ps.setQueryTimeout(timeout);
                    // end any open transaction before running the query
                    c.commit();

                    /*
                     * if set, JDBC driver will keep this many rows per database round trip,
                     * instead of default driver value, which depends on driver
                     */
                    if (select_fetch_size != 0) {
                        ps.setFetchSize(select_fetch_size);
                    }

                    break;
                case TYPE_CURSOR:
                    v = session.getConnection(PoolType.read);
                    c = v.getConnection();
                    // create select statement
                    ps = c.prepareStatement(sendQuery);
                    ps.setQueryTimeout(timeout);
                    ps.setFetchSize(CURSOR_FETCH_SIZE);

                    break;
                case TYPE_EXEC:
                    v = session.getConnection(PoolType.write);
                    c = v.getConnection();
                    ps = c.prepareCall(sendQuery);
                    ps.setQueryTimeout(timeout);

                    break;
                default:
                    // An unknown type fails here, before any connection is taken from the pool.
                    throw new SQLAdapterException(0, this.name + " invalid type of query " +
                            type, null);
                }
            } catch (PoolException ex) {
                // Releases the statement and connection taken before the failure so neither stays
                // open, then wraps the cause with code 1.
                if (ps != null) {
                    try {
                        ps.close();
                        ps = null;
                    } catch (Exception exs) {
                    }
                }
                if (v != null) {
                    try {
                        v.close();
                    } catch (Exception exep) {
                    }
                }
                throw new SQLAdapterException(1, this.name + " can't allocate connection", ex);
            } catch (SQLException ex) {
                if (ps != null) {
                    try {
                        ps.close();
                        ps = null;
                    } catch (Exception exs) {
                    }
                }
                if (v != null) {
                    try {
                        v.close();
                        v = null;
                    } catch (Exception exep) {
                    }
                }
                // SQL errors while preparing are turned into the adapter's exception by the shared
                // SQLExceptionProcessor.
                throw exceptionProcessor.getException(this.name + " can't prepare call", ex);
            }
            long started = System.currentTimeMillis();
            long finished = 0;
            int numberOfRowsProcessed = 0;

            try {
                rs = ps.executeQuery();
                c.commit();

                FieldDescriptors desc = resultDescription.getFieldDescriptors();

                // buffer for values of one row
                Object[] row = new Object[desc.size()];

                // define mappings for query columns to result columns, if any
                int[] indexes = new int[row.length];
                // indexes[j] holds the 1-based JDBC column number for relation field j; 0 works as
                // the unmapped marker because JDBC columns start at 1.
                for (int i = 0; i < indexes.length; i++) {
                    // mapping is not yet defined
                    indexes[i] = 0;
                }

                ResultSetMetaData md = rs.getMetaData();
                int count = md.getColumnCount();
                // The result needs at least as many columns as the relation has fields; extra
                // columns are allowed and ignored below.
                if (count < row.length) {
                    throw new SQLAdapterException("Invalid number of columns: requested " +
                            Integer.toString(indexes.length) + " found " +
                            md.getColumnCount());
                }
                // for all columns in set
                for (int i = 1; i <= count; i++) {
                    // get name of column
                    // always upper case
                    String columnName = md.getColumnName(i).toUpperCase();
                    // name of scan description's field
                    FieldDescriptor fd = null;

                    // Each result column is matched by its upper-cased name against the relation's
                    // fields, so relation field names must be upper case to match; for example
                    // column "id" becomes ID and, if field 0 is ID, sets indexes[0] to 1. A
                    // matched column's SQL type must be acceptable to the field type.
                    for (int j = 0; j < row.length; j++) {
                        FieldDescriptor fds = desc.get(j);
                        String fdsName = fds.getFieldName();

                        // names are always upper case
                        if (fdsName.equals(columnName)) {
                            // found match
                            fd = fds;
                            indexes[j] = i;
                            break;
                        }
                    }
                    if (fd == null) {
                        if (category.isDebug4On()) {
                            category.debug4("Query " + name + ": Column " + columnName +
                                    " ignored");
                        }
                    } else {
                        if (!fd.getFieldType().isAcceptableType(md.getColumnType(i))) {
                            throw new SQLAdapterException("Returned column " + columnName +
                                    " has unexpected type: " + md.getColumnTypeName(i));
                        }
                    }
                }
                // all fields from description must be mapped
                for (int i = 0; i < indexes.length; i++) {
                    // A field still at 0 means the query returned no column of that name; the
                    // available column names and classes are logged at debug level 4 before the
                    // run fails.
                    if (indexes[i] == 0) {
                        if (category.isDebug4On()) {
                            for (int j = 1; j <= count; j++) {
                                category.debug4(md.getColumnName(j) + " " +
                                        md.getColumnClassName(j));
                            }
                        }
                        throw new RuntimeException("Column " + desc.get(i).getFieldName() +
                                " was not found in output");
                    }
                }
                // The same row array is reused for every result row, so the pipe receives one
                // array that is overwritten on the next row.
                while (rs.next()) {
                    numberOfRowsProcessed++;
                    for (int i = 0; i < indexes.length; i++) {
                        row[i] = rs.getObject(indexes[i]);
                    }

                    // Without a pipe, rows are still read and passed to the parameters.
                    if (collector != null) {
                        // perform null check for mandatory fields in the target
                        boolean noNullConstraints = true;
                        // Every mandatory position is checked without stopping at the first null,
                        // so each missing field is logged for the skipped row.
                        for (int i = 0; i < isNull.length; i++) {
                            if (isNull[i] && (row[i] == null)) {
                                if (category.isDebug4On()) {
                                    category.debug4("Skip row: NOT NULL " +
                                            resultDescription.getFieldDescriptors().get(i).getFieldName());
                                }
                                noNullConstraints = false;
                            }
                        }
                        if (noNullConstraints) {
                            collector.process(row);
                        }
                    }
                    // Each parameter sees every row, including rows skipped by the null check,
                    // after the pipe has processed it.
                    if (queryParameters != null) {
                        Iterator iter = queryParameters.values().iterator();
                        while (iter.hasNext()) {
                            QueryParameter param = (QueryParameter) iter.next();
                            param.updateRow(row);
                        }
                    }
                }
                rs.close();
                rs = null;
                ps.close();
                ps = null;
                try {

                    // On the normal path the connection goes back to the session here, and v is
                    // cleared so the finally block does not release it a second time.
                    session.release(v);
                    v = null;
                } catch (Exception ex) {
                    if (category.isDebug1On()) {
                        category.debug1("Cant release connection: ");
                        category.error(ex);
                    }
                }

                if (category.isDebug1On()) {
                    finished = System.currentTimeMillis();
                    category.debug1("Query " + name + ": processed " +
                            Integer.toString(numberOfRowsProcessed) + " rows in " +
                            Long.toString(finished - started) + " ms");
                }

                // save parameters that have persistent storage
                if (queryParameters != null) {
                    // Reached only after all rows were read and the statement closed, so an
                    // exception earlier in the run skips every save.
                    Iterator iter = queryParameters.values().iterator();
                    while (iter.hasNext()) {
                        QueryParameter param = (QueryParameter) iter.next();
                        if (param.persistenceFilename != null) {
                            param.save();
                        }
                    }
                }
            } catch (SQLException ex) {
                throw exceptionProcessor.getException("Query " + name + " failed", ex);
            } catch (IOException ex) {
                // I/O failures are rethrown unchecked instead of being mapped through the SQL
                // exception processor.
                throw new RuntimeException("Query " + name + " failed: " + ex);
            }
        } finally {
            // Each resource is closed in its own guarded block, so a failure closing one does not
            // stop the others from being closed.
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            } catch (Exception ex) {
                category.error(ex);
            }
            try {
                if (ps != null) {
                    ps.close();
                    ps = null;
                }
            } catch (Exception ex) {
                category.error(ex);
            }
            try {
                if (v != null) {
                    v.close();
                    session.release(v);
                    v = null;
                }
            } catch (Exception ex) {
                category.error(ex);
            }

        }
    }

    /**
     * Reads one line and splits it into rv.length comma-separated fields, filling and returning
     * rv, or returns null at end of input. A quoted field ends at the next quote-comma pair, an
     * unquoted field ends at the next comma, and unquoted NULL becomes null; for example
     * 1,"a,b",NULL with three fields gives "1", "a,b" and null.
     */
    String[] parseLine(int line, BufferedReader r, String[] rv) throws SQLAdapterException {

        String v = null;
        try {
            v = r.readLine();
        } catch (IOException ex) {
            throw new SQLAdapterException(ex);
        }
        if (v == null) {
            return null;
        }
        // now parse fields
        int offset = 0;
        int endoff = 0;
        // Every field except the last must be followed by a separator, otherwise the error names
        // the line and the 1-based field number.
        for (int i = 0; i < rv.length - 1; i++) {
            if (v.charAt(offset) == '"') {
                offset++;
                endoff = v.indexOf("\",", offset);
                if (endoff < 0) {
                    throw new SQLAdapterException("Line: " + Integer.toString(line) +
                            " Unterminated field " + Integer.toString(i + 1));
                }
                rv[i] = v.substring(offset, endoff);
                offset = endoff + 2;
            } else {
                endoff = v.indexOf(',', offset);
                if (endoff < 0) {
                    throw new SQLAdapterException("Line: " + Integer.toString(line) +
                            " Unterminated field " + Integer.toString(i + 1));
                }
                rv[i] = v.substring(offset, endoff);
                if (rv[i].equals("NULL")) {
                    rv[i] = null;
                }
                offset = endoff + 1;
            }
        }
        // last field
        if (v.charAt(offset) == '"') {
            // A quoted last field must end the line with a quote, and both quotes are stripped.
            if (v.charAt(v.length() - 1) != '"') {
                throw new SQLAdapterException("Line: " + Integer.toString(line) +
                        " Unterminated field " + Integer.toString(rv.length));
            }
            int i = rv.length - 1;
            offset++;
            rv[i] = v.substring(offset, v.length() - 1);
        } else {
            rv[rv.length - 1] = v.substring(offset);
            if (rv[rv.length - 1].equals("NULL")) {
                rv[rv.length - 1] = null;
            }
        }

        return rv;
    }

    /**
     * Processes CSV file, generating stream of rows to validator
     * 
     * @param f
     *            CSV file
     * @param out
     *            Pipe receiving rows
     * @throws SQLAdapterException
     *             Any parsing or processing error
     */
    public void processCSV(InputStream f, Pipe out) throws SQLAdapterException {

        // InputStreamReader without a charset argument decodes with the platform default charset.
        BufferedReader r = new BufferedReader(new InputStreamReader(f));
        FieldDescriptors fds = resultDescription.getFieldDescriptors();

        // read first line
        String[] v = new String[fds.size()];
        v = parseLine(1, r, v);
        if (v == null) {
            // empty CSV file
            if (category.isDebug1On()) {
                category.debug1("Empty file found");
            }
            return;
        }
        // check description
        for (int i = 0; i < v.length; i++) {
            // The first line is a header whose names must equal the relation's field names in the
            // same order.
            if (!fds.get(i).getFieldName().equals(v[i])) {
                throw new SQLAdapterException("Field " + fds.get(i).getFieldName() +
                        " was not found in CSV file");
            }
        }
        // row is reused for every line, and v is reused as the buffer parseLine fills.
        Object[] row = new Object[v.length];
        int lineNumber = 2;
        while ((v = parseLine(lineNumber, r, v)) != null) {
            for (int i = 0; i < v.length; i++) {
                if (v[i] == null) {
                    row[i] = null;
                } else {
                    try {
                        // Each text value is converted by its field's type; one bad value aborts
                        // the whole stream with the line number, so later lines are not read.
                        row[i] = fds.get(i).getFieldType().getTypedValue(v[i]);
                    } catch (Exception ex) {
                        category.error(ex);
                        throw new SQLAdapterException("Line " + Integer.toString(lineNumber) +
                                " Invalid value for field " + fds.get(i).getFieldName() + ": <" +
                                v[i] + "> :" + ex);
                    }
                }
            }
            boolean noNullConstraints = true;
            // The same mandatory-field rule as populatePipe: a line with null in a mandatory field
            // is skipped rather than rejected.
            for (int i = 0; i < isNull.length; i++) {
                if (isNull[i] && (row[i] == null)) {
                    if (category.isDebug4On()) {
                        category.debug4("Skip row: NOT NULL " +
                                resultDescription.getFieldDescriptors().get(i).getFieldName());
                    }
                    noNullConstraints = false;
                }
            }
            if (noNullConstraints) {
                out.process(row);
            }
            lineNumber++;
        }
    }

    public QueryParameter getQueryParameter(final String param) {

        // Keys were upper-cased in addParameter, so any case of the name finds the parameter.
        return (QueryParameter) (queryParameters.get(param.toUpperCase()));

    }

    /**
     * Shared between callers and the worker under this object's monitor: null until the first
     * processAsync, TRUE while a run is requested or running, FALSE once the worker finishes.
     */
    private Boolean processing = null;
    /**
     * Set by the worker when process fails, and handed out and cleared by waitProcessCompletion.
     */
    private CollectionException exception = null;

    public synchronized void processAsync() {

        // Wakes the worker blocked in run, which then starts process.
        processing = Boolean.TRUE;
        notify();
    }

    /**
     * Blocks until the worker sets processing back to FALSE, then returns and clears the last
     * failure, or null if the run succeeded; wait releases the monitor so the worker can finish,
     * and interruptions are ignored so the wait resumes.
     */
    public synchronized CollectionException waitProcessCompletion() {

        if (!processing) {
            return clearException();
        }
        while (processing) {
            synchronized (this) {
                try {
                    wait();
                } catch (InterruptedException ex) {
                }
            }
        }
        return clearException();
    }

    private CollectionException clearException() {

        CollectionException rv = exception;
        exception = null;
        return rv;
    }

    /**
     * Meant to run on its own thread and loops without exit: each pass waits for a request, runs
     * process outside any synchronized block so callers can take the monitor meanwhile, then
     * reports completion.
     */
    public void run() {

        while (true) {
            // Processing is null until processAsync runs, so the worker waits until it is set.
            synchronized (this) {
                while (!Boolean.TRUE.equals(processing)) {
                    try {
                        wait();
                    } catch (InterruptedException ex) {
                    }
                }
            }
            try {
                process();
            } catch (SQLAdapterException ex) {
                // Only SQLAdapterException is captured for waitProcessCompletion; any other
                // exception ends this thread.
                exception = new CollectionException(this, ex.getMessage());
            }
            synchronized (this) {
                // Wakes the caller waiting in waitProcessCompletion.
                processing = Boolean.FALSE;
                notify();
            }
        }
    }

    @Override
    public Parser getParser(RelationDefinition relation) {

        // One SQLParser is created on the first call and reused, keeping the relation given on
        // that first call.
        if (parser == null) {
            parser = new SQLParser((Logger) category, relation);
        }
        final RelationMapper relationMapper = new RelationMapper();
        final RelationDefinition input = getRelation();
        // This query's own result relation is mapped onto the caller's relation; when setRelations
        // returns false the shared parser is wrapped in a GenericParser with that mapper,
        // otherwise it is returned unwrapped.
        if (!relationMapper.setRelations(input, relation)) {
            return new GenericParser(parser, relationMapper);
        } else {
            return parser;

        }

    }

    @Override
    public void activate(Parser parser) {

        // Acts on the SQLParser created by getParser, so getParser must have been called before
        // this.
        this.parser.activate();
    }

    /**
     * Adapts processCSV to the Parser interface: parse feeds the raw data's CSV into the current
     * output pipe, and activation registers that output with the query. The activated flag makes
     * an output set after activation get registered as well.
     */
    private class SQLParser extends AbstractParser {

        private final RelationDefinition relation;

        private boolean activated = false;

        public SQLParser(Logger logger, RelationDefinition relation) {

            super(logger);
            this.relation = relation;
        }

        /**
         * CSV format and value errors become ParsingException, while I/O errors from opening the
         * stream become unchecked exceptions.
         */
        public void parse(RawData data) throws ParsingException {

            try {
                QueryDescription.this.processCSV(data.getInputStream(), output);
            } catch (IOException io) {
                QueryDescription.this.category.error(io);
                throw new RuntimeException(io.getMessage());
            } catch (SQLAdapterException ex) {
                throw new ParsingException(ex.getMessage());
            }
        }

        void activate() {

            // Without an output yet only the flag is set, and setOutput registers the pipe once it
            // arrives.
            if (output != null) {
                QueryDescription.this.activate(output);
            }
            this.activated = true;
        }

        @Override
        public void setOutput(Pipe output) {

            super.setOutput(output);
            if (this.activated) {
                QueryDescription.this.activate(output);
            }
        }

    }
}
