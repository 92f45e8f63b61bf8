/*
 * Reads delimited text rows from a file or from the last raw data handed over, converts each
 * column to the type of its matching relation field, and pushes one object array per row into the
 * output pipe. The separator, quote and header handling are set through the assign methods before
 * reading, and setRelation must come before assignHeader. A relation field is bound to a column by
 * position, or by header name when the header mode is yes. The parsed flag limits reading to one
 * pass after each open or newData call.
 */
package com.caldazo.sm.mediation.bl.call;

import com.caldazo.csv.CSVReader;
import com.caldazo.log.LoggingLevel;
import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.mediation.spi.relation.TypeException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CSVParser implements BLCallable, BLProducer {
    private RawData toProcess;
    private Pipe pipe;
    /**
     * Header modes: none reads every line as data, ignore drops the first line, and yes takes
     * column names from the first record. The code compares header against the literals 1, 2 and
     * 3.
     */
    private static final int HEADER_NONE = 1;
    private static final int HEADER_IGNORE = 2;
    private static final int HEADER_YES = 3;
    private static final int DEFAULT_HEADER = 1;
    private static final char DEFAULT_SEPARATOR = ',';
    private static final char DEFAULT_QUOTE = '\"';
    private RelationDefinition relation;
    private int header;
    private char separator;
    private char quote;
    /**
     * Indexed by relation field, each entry holds the CSV column for that field, or -1 when no
     * column supplies it.
     */
    private int[] map;
    private final AdapterLogger trace;
    /**
     * Set once a pass has started, so later process calls return at once; it starts true so
     * nothing is read before open or newData clears it.
     */
    private boolean parsed;
    
    public CSVParser(final String id) {
        this.header = 1;
        this.separator = ',';
        this.quote = '\"';
        this.parsed = true;
        this.trace = LoggingManager.getAdapterLogger(this.getClass(), String.valueOf(id) + "CSV");
    }
    
    public void open() {
        this.parsed = false;
        this.pipe.open();
    }
    
    public void close() {
        this.pipe.close();
    }
    
    public void newData(final RawData rawData) {
        // Only the latest raw data is kept, so an earlier one that was never read is replaced.
        this.toProcess = rawData;
        this.parsed = false;
    }
    
    public void noMoreData() {
    }
    
    public BLCallable instance(final String id) {
        // The new parser starts from the defaults; relation, pipe, separator, quote and header are
        // not copied.
        return new CSVParser(id);
    }
    
    public void setRelation(final RelationDefinition relation) {
        this.relation = relation;
        // The default mapping is by position: field i comes from column i.
        this.map = new int[relation.size()];
        for (int i = 0; i < relation.size(); ++i) {
            this.map[i] = i;
        }
    }
    
    public void setOutputRelation(final RelationDefinition relation) {
        this.setRelation(relation);
    }
    
    public void assignSeparator(final String separator) {
        // Null, empty and multi-character separators are all rejected with a logged error message.
        if (separator == null || separator.length() == 0) {
            final String msg = this.trace.error(73);
            throw new IllegalStateException(msg);
        }
        if (separator.length() != 1) {
            final String msg = this.trace.error(74, new Object[] { separator });
            throw new IllegalStateException(msg);
        }
        this.separator = separator.charAt(0);
    }
    
    public void assignQuote(final String quote) {
        if (quote == null || quote.length() == 0) {
            // Giving no quote stores the NUL char, which is then passed to the reader as its
            // quote.
            this.quote = '\0';
            return;
        }
        if (quote.length() != 1) {
            final String msg = this.trace.error(75, new Object[] { quote });
            throw new IllegalStateException(msg);
        }
        this.quote = quote.charAt(0);
    }
    
    /**
     * Relation and map are read here, so setRelation must have been called first.
     */
    public void assignHeader(final String header) {
        if ("none".equals(header)) {
            this.header = 1;
        }
        else if ("ignore".equals(header)) {
            this.header = 2;
        }
        else {
            if (!"yes".equals(header)) {
                final String msg = this.trace.error(76, new Object[] { header });
                throw new IllegalStateException(msg);
            }
            // the mapping is built from the header line when the file is read
            this.header = 3;
            return;
        }
        // Modes none and ignore go back to the positional mapping, undoing any mapping built from
        // an earlier header.
        for (int i = 0; i < this.relation.size(); ++i) {
            this.map[i] = i;
        }
    }
    
    /**
     * Reads the whole input in one call, opening the named file when filename is set and the raw
     * data stream otherwise, then closes the reader even when reading fails.
     */
    public void process(final Object[] dataRow, final String filename) {
        if (this.parsed) {
            return;
        }
        String fileid = "";
        this.parsed = true;
        int line = 0;
        BufferedReader r = null;
        try {
            if (filename == null) {
                if (this.toProcess == null) {
                    throw new IllegalStateException(this.trace.error(77));
                }
                fileid = this.toProcess.getId();
                r = new BufferedReader(new InputStreamReader(this.toProcess.getInputStream()));
            }
            else {
                fileid = filename;
                r = new BufferedReader(new FileReader(filename));
            }
            if (this.header == 2) {
                // The first line is dropped as raw text before the CSV reader sees the stream.
                r.readLine();
                ++line;
            }
            final CSVReader reader = new CSVReader(r);
            reader.setQuote(this.quote);
            reader.setSeparator(this.separator);
            if (this.header == 3) {
                ++line;
                final ArrayList ret = new ArrayList();
                if (!reader.readRecord(ret)) {
                    final String msg = this.trace.error(78, new Object[] { fileid });
                    throw new RuntimeException(msg);
                }
                // Fields start unmapped, so any field without a matching column stays null in
                // every row.
                for (int i = 0; i < this.map.length; ++i) {
                    this.map[i] = -1;
                }
                int found = 0;
                for (int i = 0; i < ret.size(); ++i) {
                    // normalise the column name to a relation field name
                    final StringBuffer sb = new StringBuffer();
                    final String fn = ret.get(i).toString().toUpperCase();
                    for (int j = 0; j < fn.length(); ++j) {
                        final char c = fn.charAt(j);
                        // Non-ASCII and punctuation but '.' become underscores, so "Call Id" matches field
                        // CALL_ID and "CELL.USERLABEL" the field of that name.
                        if (c > '\u007f' || (c != '_' && c != '.' && !Character.isLetterOrDigit(c))) {
                            sb.append('_');
                        }
                        else {
                            sb.append(c);
                        }
                    }
                    // For example "Cell-Name(2)" becomes CELL_NAME_2_ before the lookup.
                    final String sourceField = sb.toString();
                    final int ndx = this.relation.lookupIndex(sourceField);
                    if (ndx < 0) {
                        if (this.trace.isDebug1On()) {
                            this.trace.log(LoggingLevel.DEBUG1, 79, new Object[] { fileid, fn, this.relation.getName() }, null);
                        }
                    }
                    else {
                        // When two columns normalise to the same field, the later column wins,
                        // though both are counted in found.
                        this.map[ndx] = i;
                        ++found;
                    }
                }
                // A header that matches no field at all stops the read with an exception.
                if (found == 0) {
                    final String msg = this.trace.error(80, new Object[] { fileid, this.relation.getName() });
                    throw new RuntimeException(msg);
                }
            }
            final ArrayList ret = new ArrayList();
            rows:
            while (reader.readRecord(ret)) {
                ++line;
                // Fields whose column is unmapped, beyond the end of a short row, null or empty
                // stay null in the row sent on.
                final Object[] array = new Object[this.map.length];
                for (int i = 0; i < this.map.length; ++i) {
                    if (this.map[i] >= 0) {
                        final int index = this.map[i];
                        if (ret.size() > index) {
                            final String source = (String) ret.get(index);
                            if (source != null) {
                                if (source.length() != 0) {
                                    try {
                                        array[i] = this.relation.convert(i, source);
                                    }
                                    catch (TypeException ex) {
                                        // rows that fail conversion are skipped
                                        this.trace.error(72, new Object[] { fileid, new Integer(line), this.relation.getFieldName(i), ex.getMessage() });
                                        continue rows;
                                    }
                                }
                            }
                        }
                    }
                }
                this.pipe.process(array);
            }
        }
        catch (IOException ex2) {
            // I/O failures are logged with the file id and rethrown as a RuntimeException carrying
            // the logged message.
            final String msg2 = this.trace.error(81, new Object[] { fileid, ex2.getMessage() }, ex2);
            throw new RuntimeException(msg2);
        }
        finally {
            if (r != null) {
                try {
                    r.close();
                }
                catch (IOException ignored) {
                    // nothing more can be done with the reader here
                }
            }
        }
    }
    
    public void setOutput(final Pipe pipe) {
        this.pipe = pipe;
    }
    
    public BLCallable initialisationComplete() {
        // Setup is only complete once an output pipe has been set.
        if (this.pipe == null) {
            throw new RuntimeException(this.trace.error(93));
        }
        return this;
    }
    
    public String[] getProcessCallArguments() {
        // Names the one argument process takes besides the row: the file to read, or null to read
        // the raw data.
        return new String[] { "Filename" };
    }
}
