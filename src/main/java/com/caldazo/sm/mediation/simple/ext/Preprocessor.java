/*
 * Splits incoming labelled data into time-windowed CSV files, driven by a BL script. start loads
 * optional extension classes and parses the script into a BLRuntime. newData feeds each input, or
 * each of its subsets, through that runtime. The script's Sink instances route each row by a date
 * column into a TimeSlot file written as name.tmp, and noMoreData renames every file and passes it
 * on. All sinks share one ring of at most MAX_OPEN_FILES open writers, and rollback discards
 * partial output when processing fails.
 */
package com.caldazo.sm.mediation.simple.ext;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.bl.BLRuntime;
import com.caldazo.sm.mediation.bl.call.BLCallable;
import com.caldazo.sm.mediation.bl.parser.BLParser;
import com.caldazo.sm.mediation.simple.bootstrap.util.ClassBuilder;
import com.caldazo.sm.mediation.simple.bootstrap.util.ResourceLoader;
import com.caldazo.sm.mediation.simple.bootstrap.util.TimeWindowMapper;
import com.caldazo.sm.mediation.simple.raw.FileRawData;
import com.caldazo.sm.mediation.simple.raw.LabelRawData;
import com.caldazo.sm.mediation.simple.spi.CollectorModule;
import com.caldazo.sm.mediation.simple.spi.FWBootstrapped;
import com.caldazo.sm.mediation.simple.spi.FatalException;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.TimeIntervalDetails;
import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.mediation.spi.publisher.PublisherAccess;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.ibm.icu.text.SimpleDateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Preprocessor extends CollectorModule {

    /**
     * Built in setDataSourceConfig from the "windowSize" offset; Sink.process uses it to map a
     * timestamp to the window of a new slot.
     */
    private TimeWindowMapper             timeWindowMapper;
    private String                       blFile;
    private Object                       functional;
    private ArrayList<BLCallable>        userFunctions;
    private ConfigurationItem            collectorConfig;
    private ConfigurationItem            dataSourceConfig;
    private MediationComponents          components;
    private PublisherAccess              publisherAccess;
    private BLRuntime                    blRuntime;
    /**
     * Sinks keyed by their BL id; filled by Sink.instance and emptied at the end of each
     * noMoreData and by rollback.
     */
    private HashMap<String, Sink>        sinkMap = new HashMap<String, Preprocessor.Sink>();
    /**
     * Directory from setCollectorConfig that every slot file is written into.
     */
    private String                       incoming;
    /**
     * Formats slot start and end into file names; one instance is shared by all sinks.
     */
    private SimpleDateFormat             tsFormat = new SimpleDateFormat("yyyyMMdd.HHmm");

    /**
     * Caps how many slot writers stay open at once across all sinks.
     */
    private static final int             MAX_OPEN_FILES = 100;
    /**
     * Ring of slots whose writers were opened, shared by every Sink; openedSlotsNdx is the next
     * position to reuse, and the slot held there is closed first.
     */
    private TimeSlot[]                   openedSlots = new TimeSlot[MAX_OPEN_FILES];
    private ArrayList<LabelRawData>      inputs = new ArrayList<LabelRawData>();
    private int                          openedSlotsNdx   = 0;


    /**
     * Header mode of a Sink; IGNORE and YES both produce a header line, NONE produces none.
     */
    enum HeaderType {
        NONE, IGNORE, YES
    }

    /** Manager's Logger */
    private static final CTLogger trace = LoggingManager.getLogger(Preprocessor.class);

    /**
     * Runs one unit of data through the parsed BL program as newData, open, close, so the
     * runtime's sinks receive its rows.
     */
    private void processData(LabelRawData rawData) {
        blRuntime.newData(rawData);
        blRuntime.open();
        blRuntime.close();
    }

    @Override
    public boolean newData(LabelRawData rawData) {
        try {
            Map<String,LabelRawData> subsets = rawData.getSubsets();
            // Data without subsets is processed whole; otherwise each subset is run separately
            // through the runtime.
            if (subsets == null) {
                processData(rawData);
                return true;
            } 
            for (LabelRawData data: subsets.values()) {
                processData(data);
            }
            return true;
        } catch (Exception ex) {
            trace.error(ex);
            rollback();
            throw new RuntimeException(trace.error(62, new Object[]{ex.getMessage()}, ex));
        }
    }

    @Override
    public boolean noMoreData() {
        try {
            blRuntime.noMoreData();
            for (Sink sink: sinkMap.values()) {
                sink.complete();
            }
        } catch (Exception ex) {
            trace.error(ex);
            rollback();
            throw new RuntimeException(trace.error(62, new Object[]{ex.getMessage()}, ex));
        }
        // The collector's own noMoreData decides whether the inputs are cleaned up. The ring,
        // sinks and inputs are reset whatever it returns, so the next batch starts empty.
        boolean rc = super.noMoreData();
        if (rc) {
            for (LabelRawData input: inputs) {
                input.cleanup();
            }
        }
        inputs.clear();
        for (int i=0; i<openedSlots.length; i++) {
            openedSlots[i] = null;
        }
        openedSlotsNdx = 0;
        sinkMap.clear();
        return rc;
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void setCollectorConfig(ConfigurationItem cfg) {
        // The BL script file is later handed to the parser in start.
        blFile = cfg.getFilename("preprocessor.config", true);
        collectorConfig = cfg;
        incoming = cfg.getDirectory("incoming", true);
    }

    @Override
    public void setPublisherAccess(PublisherAccess publisherAccess) {
        this.publisherAccess = publisherAccess;
    }

    @Override
    public void setDataSourceConfig(ConfigurationItem cfg) {
        dataSourceConfig = cfg;
        // Recreating the mapper here means a later data-source config replaces the window size.
        timeWindowMapper = new TimeWindowMapper(cfg.getTimeOffset("windowSize"));
    }

    /**
     * The adapter's components, which the BL parser's functions and queries use.
     */
    public void setComponents(MediationComponents components) {
        this.components = components;
    }

    /**
     * Hands the current collector, data-source and publisher settings to objects that ask for
     * them; they are passed as they are when start runs, so the setters must come first.
     */
    private void bootstrap(Object obj) {
        if (obj instanceof FWBootstrapped) {
            FWBootstrapped f = (FWBootstrapped)obj;
            f.setCollectorConfig(collectorConfig);
            f.setDataSourceConfig(dataSourceConfig);
            f.setPublisherAccess(publisherAccess);
        }
    }

    /**
     * Creates one BLCallable per line from index i to the end, bootstraps each, and keeps them for
     * the parser.
     */
    private void loadCallables(ArrayList<String> lines, int i) {
        userFunctions = new ArrayList<BLCallable>();
        ClassBuilder<BLCallable> callableBuilder = new ClassBuilder<BLCallable>("BLCallable");
        for (;i<lines.size(); i++) {
            BLCallable c = callableBuilder.newInstance(lines.get(i));
            bootstrap(c);
            userFunctions.add(c);
        }
    }

    @Override
    public void start() {
        String fileName = "resources/adapter/preprocessor.properties";
        ResourceLoader loader = new ResourceLoader();
        ArrayList<String> lines = loader.loadOptional(fileName);
        if (lines != null) {
            String line = lines.get(0);
            if (line.length() == 0) {
                loadCallables(lines, 1);
            } else {
                ClassBuilder functionalBuilder = new ClassBuilder<Object>("Functional");
                functional = functionalBuilder.newInstance(line);
                bootstrap(functional);
                if (lines.size() != 1) {
                    if (lines.get(1).length() != 0) {
                        throw new RuntimeException(trace.error(50, new Object[]{fileName, 2}));
                    }
                    if (lines.size() != 2) {
                        loadCallables(lines, 2);
                    }
                }
            }
        }
        // The parser receives any Functional instance as language extensions, possibly null, and
        // each user callable as a pipe object before parse builds the runtime.
        BLParser parser = new BLParser(blFile, publisherAccess, null, components, null);
        bootstrap(parser);
        parser.setLanguageExtensions(functional);
        // userFunctions is null unless loadCallables ran. It runs only when the properties file
        // exists and lists at least one callable, so the loop is skipped when it is null.
        for (int i=0; userFunctions != null && i<userFunctions.size(); i++) {
            parser.addPipeObject(userFunctions.get(i));
        }
        blRuntime = parser.parse();
        super.start();
    }


    /**
     * Closes writers still in the ring, ignoring errors, and deletes the .tmp file of each slot
     * held there. It then forgets all slots, sinks and inputs so a failed batch leaves no state
     * behind.
     */
    private void rollback() {
        for (int i=0; i<openedSlots.length; i++) {
            if (openedSlots[i] != null) {
                try {
                    if (openedSlots[i].out != null) {
                        openedSlots[i].out.close();
                    }
                } catch (Exception ex) {
                }
                openedSlots[i].out = null;
                try {
                    File f = new File(openedSlots[i].fileName+".tmp");
                    f.delete();
                } catch (Exception ex) {
                }
                openedSlots[i] = null;
            }
        }
        openedSlotsNdx = 0;
        for (Sink sink: sinkMap.values()) {
            sink.timeSlots.clear();
        }
        sinkMap.clear();
        inputs.clear();
    }

    /**
     * One output target of the BL script. It writes the columns of the assigned relation as CSV
     * and splits rows into time-window files by the date column named in assignColumn.
     */
    private class Sink implements BLCallable, Pipe {

        private RelationDefinition relation;
        private String id;
        /**
         * Index of the date column; stays -1 until assignColumn succeeds, and
         * initialisationComplete rejects a sink still at -1.
         */
        int ndx=-1;
        private boolean initialised;
        Preprocessor.HeaderType header = Preprocessor.HeaderType.NONE;
        String headerString;
        char separator = ',';
        char quote = '\'';
        /**
         * Rows with a null date since the last newData call.
         */
        int skipped;
        boolean[] quoteList;
        /**
         * Slots of this sink kept ordered by start and non-overlapping, which process relies on
         * for its binary search.
         */
        ArrayList<TimeSlot>  timeSlots = new ArrayList<TimeSlot>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");


        Sink(String id) {
            this.id = id;
        }

        @Override
        public void close() {
        }

        /**
         * Finalises every slot in order; called once per batch from noMoreData.
         */
        private void complete() {
            for (int i=0; i<timeSlots.size(); i++) {
                complete(timeSlots.get(i));
            }
        }

        /**
         * Every slot is finalised. A slot whose writer was already closed by the ring in open()
         * has out == null; it is not closed again, but its .tmp file is still renamed and passed on.
         */
        private void complete(TimeSlot timeSlot) {
            // The rename only follows the close, so the written data is flushed first; close
            // throws if the writer reported an error.
            if (timeSlot.out != null) {
                close(timeSlot);
            }
            {
                File source = new File(timeSlot.fileName+".tmp");
                File destination = new File(timeSlot.fileName);
                // An existing file of the same name is replaced; failing to delete it or to rename
                // is fatal.
                if (destination.exists()) {
                    if (!destination.delete()) {
                        throw new FatalException(trace.error(63, new Object[]{id, destination.getAbsolutePath()}));
                    }
                }
                if (!source.renameTo(destination)) {
                    throw new FatalException(trace.error(64, new Object[]{id, source.getAbsolutePath(), destination.getAbsolutePath()}));
                }
                // The finished file is announced downstream with the slot's window as its time
                // interval.
                try {
                    FileRawData file = new FileRawData();
                    file.setId(timeSlot.fileName);
                    file.setURL(destination.toURL());
                    file.setLastModificationTime(new Date());
                    file.setTimeInterval(new TimeIntervalDetails(timeSlot.start, timeSlot.end));
                    next.newData(file);
                } catch (Exception ex) {
                    throw new RuntimeException(trace.error(65, new Object[]{id}));
                }
            }
        }


        @Override
        public String[] getProcessCallArguments() {
            return null;
        }


        @Override
        public BLCallable initialisationComplete() {
            if (!initialised) {
                initialised = true;
                if (ndx < 0) {
                    throw new IllegalStateException(trace.error(60, new Object[]{id}));
                }
                quoteList = new boolean[relation.size()];
                // When quote is 0, quoteList stays all false and nothing is quoted.
                if (quote != 0) {
                    // type 4 columns are written without quotes
                    for (int i=0; i<quoteList.length; i++) {
                        quoteList[i] = !relation.isAcceptableType(i, 4);
                    }
                }
                switch (header) {
                case IGNORE:
                case YES:
                    // The header uses the same separator and quoting as the rows, e.g. a,b with
                    // quote ' and both quoted gives 'a','b'.
                    StringBuilder s = new StringBuilder();
                    for (int i=0; i<relation.size(); i++) {
                        if (i>0) {
                            s.append(separator);
                        }
                        if (quoteList[i]) {
                            s.append(quote);
                            s.append(relation.getFieldName(i));
                            s.append(quote);
                        } else {
                            s.append(relation.getFieldName(i));
                        }
                    }
                    headerString = s.toString();
                    break;
                default:
                    break;
                }
            }
            return this;
        }

        @Override
        public BLCallable instance(String id) {
            Sink sink = sinkMap.get(id);
            if (sink == null) {
                sink = new Sink(id);
                sinkMap.put(id, sink);
            }
            return sink;
        }

        @Override
        public void open() {
        }

        public void setRelation(RelationDefinition relation) {
            this.relation = relation;
        }

        @Override
        public void newData(RawData rawData) {
            skipped = 0;
        }

        @Override
        public void noMoreData() {
        }

        public void assignColumn(String column) {
            if (initialised) {
                throw new IllegalStateException(trace.error(57, new Object[]{id, "Column"}));
            }
            ndx = relation.lookupIndex(column);
            if (ndx < 0) {
                throw new IllegalStateException(trace.error(51, new Object[]{column, relation.getName()}));
            }
            // A column that is neither type 93 nor type 91 is rejected with an error. process()
            // later casts the value at ndx to Date.
            if (!relation.isAcceptableType(ndx, 93)) {
                if (!relation.isAcceptableType(ndx, 91)) {
                    throw new IllegalStateException(trace.error(52, new Object[]{column, relation.getName()}));
                }
            }
        }

        /**
         * Replaces the format used by write for type 91 and 93 columns.
         */
        public void assignDateFormat(String format) {
            if (initialised) {
                throw new IllegalStateException(trace.error(57, new Object[]{id, "Column"}));
            }
            dateFormat = new SimpleDateFormat(format);
        }

        /**
         * Accepts exactly "none", "ignore" or "yes"; any other value, null included, is rejected.
         */
        public void assignHeader(String header) {
            if (initialised) {
                throw new IllegalStateException(trace.error(57, new Object[]{id, "Header"}));
            }
            if ("none".equals(header)) {
                this.header = Preprocessor.HeaderType.NONE;
            } else if ("ignore".equals(header)) {
                this.header = Preprocessor.HeaderType.IGNORE;
            } else if ("yes".equals(header)) {
                this.header = Preprocessor.HeaderType.YES;
            } else {
                throw new IllegalStateException(trace.error(53, new Object[]{header}));
            }
        }

        /**
         * The separator must be exactly one character; null and empty give error 54, longer
         * strings give error 55.
         */
        public void assignSeparator(String separator) {
            if (initialised) {
                throw new IllegalStateException(trace.error(57, new Object[]{id, "Separator"}));
            }
            if (separator == null) {
                String msg = trace.error(54);
                throw new IllegalStateException(msg);
            }
            if (separator.length() == 0) {
                String msg = trace.error(54);
                throw new IllegalStateException(msg);
            }
            if (separator.length() != 1) {
                String msg = trace.error(55, new Object[]{separator});
                throw new IllegalStateException(msg);
            }
            this.separator = separator.charAt(0);
        }

        /**
         * A null or empty quote disables quoting by setting quote to 0; otherwise it must be one
         * character.
         */
        public void assignQuote(String quote) {
            if (initialised) {
                throw new IllegalStateException(trace.error(57, new Object[]{id, "Quote"}));
            }
            if (quote == null) {
                this.quote = 0;
                return;
            }
            if (quote.length() == 0) {
                this.quote = 0;
                return;
            }
            if (quote.length() != 1) {
                String msg = trace.error(56, new Object[]{quote});
                throw new IllegalStateException(msg);
            }
            this.quote = quote.charAt(0);
        }

        @Override
        public void process(Object[] dataRow) {
            Date date = (Date)dataRow[ndx];
            if (date == null) {
                skipped++;
                return;
            }
            long ts = date.getTime();
            int sp = 0;
            int ep = timeSlots.size();
            while (sp < ep) {
                int med = sp+(ep-sp)/2;
                TimeSlot timeSlot = timeSlots.get(med);
                if (ts < timeSlot.start.getTime()) {
                    ep = med;
                } else if (ts < timeSlot.end.getTime()) {
                    // found one
                    if (timeSlot.out == null) {
                        // A writer closed by the ring is reopened in append mode so earlier rows
                        // are kept.
                        open(timeSlot, true);
                    }
                    write(timeSlot, dataRow);
                    return;
                } else {
                    // not yet there
                    sp = med+1;
                }
            }
            // No slot covers ts, so a new one is made from the mapped window. Its file is
            // incoming/ plus id, start, "-", end and ".csv", with both times in tsFormat.
            TimeIntervalDetails ts1 = timeWindowMapper.mapTimeWindow(ts);
            TimeSlot slot = new TimeSlot();
            slot.start = ts1.getStart();
            slot.end = ts1.getEnd();
            StringBuilder fname = new StringBuilder();
            fname.append(incoming);
            fname.append("/");
            if (id != null) {
                fname.append(id);
            }
            fname.append(tsFormat.format(slot.start));
            fname.append("-");
            fname.append(tsFormat.format(slot.end));
            fname.append(".csv");
            slot.fileName = fname.toString();
            // keep the slots ordered by start time
            boolean placed = false;
            // Inserts before the first slot starting at or after the new slot's end; otherwise the
            // new slot goes last.
            for (int i=0; i<timeSlots.size(); i++) {
                if (slot.end.getTime() <= timeSlots.get(i).start.getTime()) {
                    timeSlots.add(i, slot);
                    placed = true;
                    break;
                }
            }
            if (!placed) {
                timeSlots.add(slot);
            }
            // A new slot truncates any existing .tmp file, and only new files get the header line.
            open(slot, false);
            if (headerString != null) {
                slot.out.println(headerString);
            }
            write(slot, dataRow);
        }

        /**
         * Writes one CSV line with one field per relation column. Null values become empty
         * unquoted fields, type 91 and 93 values use dateFormat, and other values use toString.
         */
        private void write(TimeSlot ts, Object[] dataRow) {
            if (trace.isDebug4On()) {
                trace.debug4("Row "+dataRow[ndx]+" falls into interval ("+ts.start+" - " + ts.end + ")");
            }
            StringBuilder s = new StringBuilder();
            for (int i=0; i<quoteList.length; i++) {
                if (i>0) {
                    s.append(separator);
                }
                if (dataRow[i] != null) {
                    if (quoteList[i]) {
                        s.append(quote);
                    }
                    switch (relation.getType(i)) {
                    case 91:
                    case 93:
                        s.append(dateFormat.format((Date)dataRow[i]));
                        break;
                    default:
                        s.append(dataRow[i].toString());
                        break;
                    }
                    if (quoteList[i]) {
                        s.append(quote);
                    }
                }
            }
            ts.out.println(s.toString());
        }

        /**
         * Takes the next ring position, closing whatever slot held it. This keeps at most
         * MAX_OPEN_FILES writers open, and the index wraps to 0 after the last position.
         */
        private void open(TimeSlot timeSlot, boolean append) {
            if (openedSlots[openedSlotsNdx] != null) {
                close(openedSlots[openedSlotsNdx]);
                openedSlots[openedSlotsNdx] = null;
            }
            try {
                timeSlot.out = new PrintWriter(new FileOutputStream(timeSlot.fileName+".tmp", append));
            } catch (IOException ex) {
                throw new RuntimeException(trace.error(61, new Object[]{id, timeSlot.fileName+".tmp", ex.getMessage()}, ex));
            }
            openedSlots[openedSlotsNdx++] = timeSlot;
            if (openedSlotsNdx >= openedSlots.length) {
                openedSlotsNdx = 0;
            }
        }

        /**
         * Closes the writer and turns any write error it reported into an exception; out becomes
         * null so process and complete know the slot is closed.
         */
        private void close(TimeSlot ts) {
            ts.out.close();
            if (ts.out.checkError()) {
                throw new IllegalStateException(trace.error(62, new Object[]{ts.fileName+".tmp"}));
            }
            ts.out = null;
        }

    }
    
    /**
     * One time window of a Sink: its bounds, the final file name and, while open, the writer for
     * the .tmp file.
     */
    private static class TimeSlot {
        Date        start;
        Date        end;
        PrintWriter out;
        String      fileName;
    }
}
