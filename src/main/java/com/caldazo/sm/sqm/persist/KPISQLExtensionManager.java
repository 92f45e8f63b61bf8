/*
 * Runs SQL and PL/SQL blocks before and after each batch. The constructor reads the blocks from
 * two XML resources through a SAX broker into a start list and an end list, and startBatch or
 * endBatch later runs one list on a pooled write connection. setBatch must come first, because
 * macro substitution reads the current interval and its formatted keys. Each block has
 * $STARTTIME_KEY, $ENDTIME_KEY, $STARTTIME and $ENDTIME replaced before it runs. A failed block
 * gets cleanup, reconnection and one retry; a second failure, or running out of reconnects, ends
 * the process.
 */
package com.caldazo.sm.sqm.persist;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolException;
import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.simple.TimeStampDescriptor;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.caldazo.xml.sax.util.XMLReader;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;

import java.io.FileNotFoundException;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;

public class KPISQLExtensionManager {

    private static final CTLogger LOGGER = LoggingManager.getLogger(KPISQLExtensionManager.class);

    private static String STARTTIME_MACRO = "STARTTIME";

    private static String ENDTIME_MACRO = "ENDTIME";

    private static String STARTTIME_KEY_MACRO = "STARTTIME_KEY";

    private static String ENDTIME_KEY_MACRO = "ENDTIME_KEY";

    private List<SQL> startStatements = new ArrayList<SQL>();

    private List<SQL> endStatements = new ArrayList<SQL>();

    /**
     * Formats the batch bounds to minute precision as twelve digits; these strings replace the two
     * KEY macros.
     */
    public DateFormat df = new SimpleDateFormat("yyyyMMddHHmm");

    private Persistence persistence = null;

    TimeInterval currBatch = null;

    private String currStartKey;

    private String currEndKey;

    private TypeDescriptor dateDesc;

    /**
     * If either resource is not found, its list stays empty and that phase runs nothing.
     */
    public static final String PRESTATEMENTS = "resources/sql/prebatchsql.xml";

    public static final String POSTSTATEMENTS = "resources/sql/postbatchsql.xml";

    private GenericPoolConnection allocatedConnection = null;

    private Statement stmt = null;

    private CallableStatement callableStmt = null;

    /**
     * Both lists are filled here, so a malformed resource makes construction throw a
     * RuntimeException.
     */
    public KPISQLExtensionManager(Persistence persistence) {
        super();
        this.persistence = persistence;
        this.dateDesc = new TimeStampDescriptor();
        loadStatements(PRESTATEMENTS, startStatements);
        loadStatements(POSTSTATEMENTS, endStatements);
    }

    /**
     * Must be called before startBatch or endBatch. replaceMacros reads these three fields, and
     * the keys are computed once per batch.
     */
    public void setBatch(TimeInterval ti) {
        this.currBatch = ti;
        this.currStartKey = df.format(ti.getStart());
        this.currEndKey = df.format(ti.getEnd());
    }

    /**
     * Works on a copy of each template in a StringBuilder, so st.sql keeps its macros for the next
     * batch. The finally block gives the connection back to the pool after each run.
     */
    private void process(List<SQL> statements) {
        try {
            // allocate connection if any
            if(!allocateConnection())
                recoverConnection();
            for(SQL st : statements) {
                StringBuilder buf = new StringBuilder(st.sql);
                replaceMacros(buf);
                String sql = buf.toString();
                try {
                    // On SQLException the statement is closed, a fresh connection is obtained, and
                    // the same text runs once more before the process exits.
                    execute(st,sql);
                } catch (java.sql.SQLException sqlex) {
                    LOGGER.error(sqlex);
                    // cleanup and reconnect
                    cleanupStatements();
                    recoverConnection();
                    try  {
                        execute(st,sql);
                    }catch (java.sql.SQLException sqlex2) {
                        LOGGER.error(sqlex2);
                        cleanupStatements();
                        LOGGER.fatal(79);
                        System.exit(1);
                    }                    
                }
            }
        } catch (Exception ex) {
            LOGGER.fatal(ex);
            System.exit(1);
        }
        finally {
            // release connection
            releaseAllocatedConnection();
        }
    }

    /**
     * Execute statement
     * 
     * 
     */
    private void execute(SQL st, String sql) throws java.sql.SQLException {
        LOGGER.trace(78, new Object[] { sql });			
        long stt = System.currentTimeMillis();
        if(st.type == Type.SQL) {
            // The statement is kept in a field rather than a local, so cleanupStatements can close
            // it if execute or close throws.
            stmt = allocatedConnection.getConnection().createStatement();
            stmt.execute(sql);
            stmt.close();
            stmt = null;
        }
        else { // PLSQL
            callableStmt = allocatedConnection.getConnection().prepareCall(sql);
            callableStmt.execute();
            callableStmt.close();
            callableStmt = null;
        }
        long ett = System.currentTimeMillis();
        // Duration is in whole seconds by integer division, so 2500 ms is logged as 1000-ms units
        // truncated to 2.
        LOGGER.trace(76, new Object[] { sql, (ett - stt)/1000 });
    }

    /**
     * Cleanup statements
     */
    private void cleanupStatements() {
        // Close errors are ignored. Nulling both fields keeps a later cleanup from closing the
        // same statement twice.
        if (stmt != null) {
            try {
                stmt.close();
            } catch (Exception exs) {
            }
            stmt = null;
        }
        if (callableStmt != null) {
            try {
                callableStmt.close();
            } catch (Exception exs) {
            }
            callableStmt = null;
        }
    }

    public void startBatch() {
        process(startStatements);
    }

    public void endBatch() {
        process(endStatements);
    }

    /**
     * A missing resource is not an error. Any other parse or read failure is logged and wrapped in
     * a RuntimeException.
     */
    private void loadStatements(String resource, List<SQL> statements) {
        try {
            Broker broker = new Broker(statements);
            XMLReader.parse(resource, broker);
        } catch (FileNotFoundException fnfe) {
            return;
        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new RuntimeException("Can't load KPI SQL extensions: " + ex);
        }

    }

    /**
     * Replace macros with arguments
     * 
     */
    void replaceMacros(StringBuilder queryBuffer) {
        // The KEY macros must be replaced first, since "$STARTTIME" is a prefix of
        // "$STARTTIME_KEY". Replacing STARTTIME first would turn "$STARTTIME_KEY" into the
        // timestamp followed by a stray "_KEY".
        replaceMacro(queryBuffer, STARTTIME_KEY_MACRO, this.currStartKey);
        replaceMacro(queryBuffer, ENDTIME_KEY_MACRO, this.currEndKey);
        replaceMacro(queryBuffer, STARTTIME_MACRO, dateDesc.formatForSQLStatement(this.currBatch.getStart()));
        replaceMacro(queryBuffer, ENDTIME_MACRO, dateDesc.formatForSQLStatement(this.currBatch.getEnd()));
    }

    /**
     * Replace a single macro with the given argument.
     * 
     */
    void replaceMacro(StringBuilder queryBuffer, String macro, String value) {
        // Replaces every occurrence of "$" plus the macro name. The search resumes at the replaced
        // position, so adjacent occurrences are also found.
        int offset = 0;
        final String lookupString = "$" + macro;
        while ((offset = queryBuffer.indexOf(lookupString, offset)) >= 0)
            queryBuffer.replace(offset, offset + lookupString.length(), value);
    }

    enum Type {
        SQL, PLSQL
    }

    class SQL {
        String sql;

        Type type;
    }

    /**
     * Each parser gets its own list reference and appends to it, so each list is filled only by
     * the parse of its own resource.
     */
    class Broker extends GenericSAXBroker {
        final List<SQL> blocks;

        SQL current;

        public Broker(List<SQL> blocks) throws ParsingException {
            this.blocks = blocks;
            addGenericSAXElement(new Block());
        }

        class Block extends GenericSAXElement {

            Block() {
                super("block");
            }

            /**
             * Starts a new pending block. The type attribute is matched case-insensitively against
             * "sql" and "plsql", and any other value stops the parse.
             */
            public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException {
                current = new SQL();
                final String name = attributes.getValue("type");
                if (name.equalsIgnoreCase("sql")) {
                    current.type = Type.SQL;
                } else if (name.equalsIgnoreCase("plsql")) {
                    current.type = Type.PLSQL;
                } else
                    throw new ParsingException("Invalid SQL type " + name);

            }

            public void handleEnd(GenericSAXBroker genBroker, String block) {
                // Blank block bodies are dropped without being added, so only non-empty SQL
                // reaches the list.
                if (block != null && block.length() > 0) {
                    current.sql = block;
                    blocks.add(current);
                }
            }

        }
    }

    /**
     * Allocate persistence connection
     * 
     */
    boolean allocateConnection() {
        // Any held connection is released first, so this instance holds at most one pooled
        // connection. A pool failure is logged and reported as false.
        releaseAllocatedConnection();
        try  {
            allocatedConnection = persistence.getSession().getConnection(PoolType.write);
            return true;
        } catch (PoolException ex) {
            LOGGER.error(ex);
            return false;
        }
    }

    /**
     * Release persistence allocated connection
     * 
     */
    void releaseAllocatedConnection() {
        // The field is cleared even when the pool rejects the release, so the next allocation
        // starts clean.
        if (allocatedConnection == null)
            return;
        try {
            persistence.getSession().release(allocatedConnection);
        } catch (PoolException pex) {
            LOGGER.error(pex);
        }
        allocatedConnection = null;
    }

    /**
     * Attempt to restore connection
     * 
     */
    void recoverConnection() {
        // try to recover connection
        for (int i = 0; i < persistence.getConfig().getNumberOfReconnects(); i++) {
            // Waits the configured reconnect delay before each attempt. The loop recomputes the
            // remaining time after an interrupted sleep, so the full delay is always served. For
            // example, 3 reconnects with a 5000 ms delay wait about 15 seconds before giving up.
            long until = System.currentTimeMillis() + persistence.getConfig().getReconnectDelay();
            LOGGER.trace(70, new Object[] { new Date(until) });
            long sleep = until - System.currentTimeMillis();
            while (sleep > 0) {
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException ex) {
                }
                sleep = until - System.currentTimeMillis();
            }
            // recreate connection
            if (allocateConnection())
                return;
        }
        // Reached only when every attempt failed, or when the configured reconnect count is zero
        // or less.
        LOGGER.trace(71);
        System.exit(1);
    }

}
