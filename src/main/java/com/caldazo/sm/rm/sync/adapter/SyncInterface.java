/*
 * Buffers rows for one cached resource type and sends them to a remote sync service in batches of
 * up to 100, then commits or rolls back the session. It also exports the type's resources, aliases
 * and tags as three CSV files. One shared instance is created by init and fetched by getInstance,
 * and setService must be called before any method that talks to the service. In processResources,
 * rows collect in a list and are sent when the list reaches 100 or when a null row asks for a
 * flush; commit flushes whatever is left before committing. dump streams pages from
 * SyncDumpIterator objects through dumpData, which formats each value by its SQL type, and it
 * always ends with a rollback.
 */
package com.caldazo.sm.rm.sync.adapter;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.sync.service.SyncDumpIterator;
import com.caldazo.sm.rm.sync.service.SyncService;
import com.caldazo.sm.rm.sync.service.SyncServiceProxy;
import com.ibm.icu.charset.CharsetICU;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.ULocale;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;

public class SyncInterface {

    /**
     * Replaced on every init call; getInstance returns null until init has run once.
     */
    private static SyncInterface instance;

    /**
     * Rows received but not yet sent, each one an Object[]; the list is emptied after every
     * successful send.
     */
    private ArrayList<Object[]> resources = new ArrayList<Object[]>();
    private CachedResourceType type;

    private SyncServiceProxy service;

    private static final CTLogger trace = LoggingManager.getLogger(SyncInterface.class);

    /**
     * Used both as the batch size for sends and as the page size requested from dump iterators.
     */
    private static final int THRESHOLD = 100;

    private SimpleDateFormat timeFormat;
    private NumberFormat numberFormat;

    private String encoding;

    protected SyncInterface(CachedResourceType type, ULocale locale, String encoding) {
        this.type = type;
        this.encoding = encoding;
        timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        // NUMERIC values in the CSV use this locale's grouping and decimal separators.
        numberFormat = NumberFormat.getInstance(locale);
    }

    public void setService(SyncServiceProxy service) {
        this.service = service;
    }

    public void start() throws RemoteException {
        service.startSession(type.getName());
    }

    public static SyncInterface init(CachedResourceType type, ULocale locale, String encoding) {
        instance = new SyncInterface(type, locale, encoding);
        return instance;
    }

    public static SyncInterface getInstance() {
        return instance;
    }

    public void createTempTable() throws RemoteException {
        service.createTempTable(type.getName());
    }

    /**
     * A null row means "flush now". For example, rows 1 to 99 are only buffered, and row 100 sends
     * all 100 and clears the list. A null with an empty list sends nothing. RemoteException is
     * rethrown unchecked because this method declares no checked exceptions.
     */
    public void processResources(Object[] row) {

        if (row != null) {
            resources.add(row);
            if (resources.size() < THRESHOLD)
                return;
        }

        if (resources.size() > 0) {
            if (trace.isDebug4On()) {
                trace.debug4("Sending " + resources.size() + " of type " + type.getName());
            }

            Object[][] rows = new Object[resources.size()][];
            resources.toArray(rows);
            try {
                service.sendResources(rows);
            } catch (RemoteException ex) {
                trace.error(ex);
                throw new RuntimeException(ex);
            }
        }

        // Reached only after a successful send; if sending throws, the rows stay in the buffer.
        resources.clear();
    }

    public void commit(SyncService.CommitOperation operation) throws RemoteException {
        // Sends the last partial batch first, so those rows belong to the session being committed.
        if (resources.size() > 0)
            processResources(null);
        service.commitSession(operation);
    }

    public void rollback() throws RemoteException {
        service.rollback();
    }

    private BufferedWriter getOutput(String filename) {
        try {
            // The encoding name is resolved through ICU; a null result becomes a RuntimeException
            // logged with message 3.
            Charset charset = CharsetICU.forNameICU(encoding);
            if (charset == null) {
                throw new RuntimeException(trace.fatal(3, new Object[] { encoding }));
            }
            return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), charset.newEncoder()));
        } catch (IOException ex) {
            throw new RuntimeException(trace.error(1, new Object[] { filename, ex.getMessage() }, ex));
        }
    }

    /**
     * labelColumn is the index of an INTEGER column whose values are level indexes; these are
     * written as quoted level names, and -1 turns this off.
     */
    private void dumpData(String filename, String header, SyncDumpIterator iterator, int labelColumn) {
        BufferedWriter output = null;

        try {
            output = getOutput(filename);

            output.write(header);
            output.write("\n");

            Object[][] rows = null;
            int[] types = iterator.types();
            int rowNumber = 0;

            // Reads pages of up to 100 rows until the iterator returns null.
            while ((rows = iterator.rows(THRESHOLD)) != null) {

                for (int i = 0; i < rows.length; i++) {
                    // A row whose width differs from the type list aborts the dump, and the error
                    // holds a quoted rendering of that row with its 1-based position across all
                    // pages; for the third row of the second page, that is 100 + 2 + 1 = 103.
                    if (rows[i].length != types.length) {
                        StringBuilder sb = new StringBuilder();
                        for (int j = 0; j < rows[i].length; j++) {
                            if (rows[i][j] == null)
                                sb.append(j > 0 ? "," : "");
                            else {
                                sb.append(j > 0 ? ",\"" : "\"");
                                sb.append(rows[i][j].toString());
                                sb.append("\"");
                            }
                        }
                        throw new RuntimeException(trace.error(2, new Object[] { filename, rowNumber + i + 1,
                                sb.toString() }));
                    }

                    for (int j = 0; j < rows[i].length; j++) {
                        // A comma goes before every column after the first, even a null one, so
                        // the row [1, null, "x"] is written as 1,,"x".
                        if (j > 0)
                            output.write(",");

                        if (rows[i][j] == null)
                            continue;

                        // Column types other than these four write nothing, which leaves an empty
                        // field.
                        switch (types[j]) {
                        case Types.INTEGER:
                            if (j == labelColumn) {
                                output.write("\"");
                                // The integer is used as an index into the type's rollup levels.
                                output.write(type.getLevels()[((Integer) rows[i][j]).intValue()].getName());
                                output.write("\"");
                                break;
                            }
                            output.write(rows[i][j].toString());
                            break;
                        case Types.NUMERIC:
                            output.write(numberFormat.format(rows[i][j]));
                            break;
                        case Types.VARCHAR:
                            output.write("\"");
                            output.write(rows[i][j].toString());
                            output.write("\"");
                            break;
                        case Types.TIMESTAMP:
                            output.write("\"");
                            output.write(timeFormat.format(rows[i][j]));
                            output.write("\"");
                            break;
                        }
                    }

                    output.write("\n");
                }

                rowNumber += rows.length;
            }

            // Set to null after closing so that the finally block does not close it again.
            output.close();
            output = null;

            if (trace.isDebug1On())
                trace.debug1(rowNumber + " rows were written into " + filename);

        } catch (RemoteException ex) {
            throw new RuntimeException(trace.error(2, new Object[] { filename, ex.getMessage() }, ex));
        } catch (IOException ex) {
            throw new RuntimeException(trace.error(1, new Object[] { filename, ex.getMessage() }, ex));
        } finally {
            // The iterator is released on every path; for dumpResources it is released again in
            // that method's own finally block.
            if (iterator != null) {
                try {
                    iterator.release();
                } catch (Exception ex) {
                    trace.error(ex);
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ex) {
                    trace.error(ex);
                }
            }
        }
    }

    private void dumpAliases(String filename) throws RemoteException {
        // Column 1, the level, is written as a level name rather than as a number.
        dumpData(filename, "\"userlabel\",\"level\",\"alias\",\"datasource\"", service.dumpAliases(), 1);
    }

    private void dumpTags(String filename) throws RemoteException {
        dumpData(filename, "\"userlabel\",\"level\",\"tags\"", service.dumpTags(), 1);
    }

    /**
     * The header is built from the iterator's column names, each quoted and comma-separated, so
     * the names {a, b} give "a","b".
     */
    private void dumpResources(String filename) {
        SyncDumpIterator iterator = null;
        try {
            iterator = service.dump();

            String[] names = iterator.names();
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < names.length; i++) {
                s.append(i > 0 ? ",\"" : "\"");
                s.append(names[i]);
                s.append("\"");
            }

            String header = s.toString();

            dumpData(filename, header, iterator, -1);
        } catch (RemoteException ex) {
            throw new RuntimeException(trace.error(2, new Object[] { filename, ex.getMessage() }, ex));
        } finally {
            if (iterator != null) {
                try {
                    iterator.release();
                } catch (Exception ex) {
                    trace.error(ex);
                }
            }
        }
    }

    /**
     * Writes <type>.csv, <type>_aliases.csv and <type>_tags.csv into directory, using the
     * lowercased type name. filename tracks the file in progress so that an error names it.
     */
    public void dump(String directory) {
        String filename = null;

        try {
            filename = directory + "/" + type.getName().toLowerCase() + ".csv";
            dumpResources(filename);
            filename = directory + "/" + type.getName().toLowerCase() + "_aliases.csv";
            dumpAliases(filename);
            filename = directory + "/" + type.getName().toLowerCase() + "_tags.csv";
            dumpTags(filename);
        } catch (RemoteException ex) {
            throw new RuntimeException(trace.error(2, new Object[] { filename, ex.getMessage() }, ex));
        } finally {
            // The session is rolled back after every dump, whether it succeeded or not; a failed
            // rollback is ignored so it cannot hide an earlier exception.
            try {
                service.rollback();
            } catch (Exception ex) {
                // Ignore
            }
        }
    }
}
