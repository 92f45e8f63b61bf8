package com.caldazo.sm.agent.blackberry;

import com.caldazo.sm.agent.blackberry.file.BESMibCSVFileHandler;
import com.caldazo.sm.agent.blackberry.file.FilePushHandler;
import com.caldazo.sm.agent.blackberry.generic.BESLogger;
import com.caldazo.sm.agent.blackberry.snmp.TableHandler;
import com.caldazo.sm.agent.blackberry.transfer.Pusher;
import com.caldazo.util.PropertiesHelper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * Handler for a BES table polled from each BES
 *
 *
 */
public class BESTableHandler implements TableHandler {

    /**
     * Handler for one BES table. It writes each polled row to a CSV file and rotates that file on
     * boundaries of the file interval.
     */
    protected PropertiesHelper props;
    protected BESMibCSVFileHandler csvFileHandler;
    protected ArrayList header;
    protected String agentTz; // bes time
    protected String adapterTz; // adapter time
    protected String besName = null;
    protected String agentName;
    protected int tzIdx;
    protected int besNameIdx;
    protected int besMibNameIdx;
    protected long longPollInterval;
    protected Map map; // column mapping map
    protected Date endDate; // endDate from poller
    protected String tableName = null;
    private static final String adapterDateFormatStr = "EEE MMM dd HH:mm:ss z yyyy";
    protected SimpleDateFormat mibDateFormat;
    protected SimpleDateFormat adapterDateFormat;

    String currentFilename; // current filename
    Pusher pusher; // the file pusher thread
    long nextChange = 0L; // time for next file change
    /**
     * The first poll cycle is a warm-up: firstPass makes startPoll, process and stopPoll skip it,
     * and changeFile then opens a file on the next cycle.
     */
    boolean changeFile = true; // change file this iteration, first time round
    boolean firstPass = true;

    /**
     * Default constructor for the row handler
     * @param props
     * @param pushHandler
     * @param tableName
     * @param tableHeader
     */
    public BESTableHandler(PropertiesHelper props, FilePushHandler pushHandler, String tableName, ArrayList tableHeader) {
        this.props = props;
        this.tableName = tableName;
        header = tableHeader;
        longPollInterval = props.getTimeOffset(BESMibAgentConfigConsts.FILE_INTERVAL);
        agentTz = props.getString("agentTimezone");
        adapterTz = props.getString("adapterTimezone");
        besName = props.getString("besname");
        agentName = props.getString("besname");

        String mibDateFormatStr = props.getString(BESMibAgentConfigConsts.MIBDATEFORMAT);
        mibDateFormat = getDateFormat(mibDateFormatStr, agentTz); // use agent timezone in SNMP request format
        adapterDateFormat = getDateFormat(adapterDateFormatStr, adapterTz); // use adapter timezone in adapter format

        // create the CSV file handler
        csvFileHandler = new BESMibCSVFileHandler(tableName, header, props, pushHandler);
        // First file boundary aligned to the next multiple of the file interval. For example, with
        // now = 7000000 ms and interval = 3600000 ms, this gives 7200000.
        nextChange = (System.currentTimeMillis()/longPollInterval)*longPollInterval + longPollInterval;
    }

    /**
     * @see com.caldazo.sm.agent.blackberry.snmp.TableHandler#setHeader(java.util.ArrayList)
     * @param h
     */
    public void setHeader(ArrayList h) {
        header = h;
    }

    /**
     * @see com.caldazo.sm.agent.blackberry.snmp.TableHandler#setMap(java.util.Map)
     * @param m
     */
    public void setMap(Map m) {
        map = m;
        getIndexes();

        // TZ and Enterprise columns must exist in every table's map, or getIndex throws.
        tzIdx = getIndex("TZ");
        besNameIdx = getIndex("Enterprise");
    }

    /**
     * @see com.caldazo.sm.agent.blackberry.snmp.TableHandler#startPoll(java.lang.String, java.util.Date)
     * @param name
     * @param d
     */
    public void startPoll(String name, Date d) {
        endDate = d;
        if (firstPass) {
            return;
        }

        if (changeFile) { // once off per poll interval
            // if change file and in file creation period, create new filename
            changeFile = false;
            try {
                // The new file covers the window ending at nextChange and starting one interval
                // earlier. Errors are only logged, so writes may continue with no open file.
                csvFileHandler.createFile(nextChange-longPollInterval, nextChange);
            }
            catch(Exception ex) {
                BESLogger.error("Error opening output file for " + name, ex);
            }
        }

        // A boundary crossed during this poll marks the file for closing in stopPoll and for
        // reopening in the next startPoll. nextChange advances by only one interval per poll, so
        // after a long gap it catches up one interval per poll.
        if (d.getTime() >= nextChange) { // once off per poll interval
            changeFile = true;
            nextChange = nextChange + longPollInterval;
        }
    }

    /**
     * @see com.caldazo.sm.agent.blackberry.snmp.TableHandler#stopPoll()
     */
    public void stopPoll() {
        // The first stopPoll only ends the warm-up cycle; nothing was opened then, so nothing is
        // closed.
        if (firstPass) {
            firstPass = false;
            return;
        }
        if (changeFile) { // once off per poll interval
            try {
                csvFileHandler.closeOutputFile();
            }
            catch(Exception ex){
                BESLogger.error("Error closing output file for " + tableName, ex);
            }
            // Files are pushed even when closing the current file failed.
            csvFileHandler.pushFiles(); // push pending files
        }
    }

    /**
     * @see com.caldazo.sm.agent.blackberry.snmp.TableHandler#process(java.lang.Object[])
     * @param row
     */
    public void process(Object[] row) {
        if (firstPass) {
            return;
        }

        try {
            rearrange(row);
        }
        catch(Exception ex) {
            BESLogger.error("Data processing error", ex);
            return;
        }
        // TZ and Enterprise are overwritten after rearrange, so any change a subclass makes to
        // these columns is lost.
        row[tzIdx] = new String(agentTz); // overwrite localtime - always tz from BES
        if(besName != null) { // overwrite
        	row[besNameIdx] = new String(besName);
        } else { // or take from poll
        	// Since besname is required by the agent, this fallback to column 0 only applies when
        	// no BES name is configured.
        	row[besNameIdx] = row[0];
        }
        ArrayList arr = new ArrayList();
        for (int i = 0; i < row.length; i++) {
            arr.add(i, row[i]);
        }

        try {
            csvFileHandler.writeRecord(arr);
        }
        catch (IOException ex) {
          BESLogger.error("IO EX = <" + ex.toString() + ">");
        }
        catch(Exception e) {
          BESLogger.error("General Exception = <" + e.toString() + ">");
          e.printStackTrace();
        }
    }

    /**
     * extract needed indexes from the indexTable
     */
    public void getIndexes() {
    }

    /**
     * default is to do nothing
     */
    public void rearrange(Object[] row) {
    }

    /**
     * helper function - used to rearrange (i.e. manipulate) data by subclasses
     * @param key - column name we're looking for
     * @return its index
     */
    public int getIndex(String key) {
        // A mapped value that is not an Integer would throw ClassCastException here.
        Object val = map.get(key);
        if (val == null) {
            BESLogger.debug("Index for <" + key + "> not found");
            throw new IllegalStateException("Index for <" + key + "> not found");
        }
        return ((Integer) val).intValue();
    }

    /**
     * helper function - used to parse dates of columns by subclasses
     * @param dateStr 
     * @return parsed date
     */
    public Date parseDate(String dateStr) throws ParseException {
        Date date = mibDateFormat.parse(dateStr);
        return date;
    }

    /**
     * shut down the handler (close files)
     */
    public void shutdown() {
        BESLogger.debug(tableName + " handler shutting down");
        if(csvFileHandler != null) {
            csvFileHandler.closeAtExit();
        }
    }

    private SimpleDateFormat getDateFormat(String formatStr, String timezone) {
        // The instance comes from the default locale, so day and month names in both patterns
        // follow that locale. Neither SimpleDateFormat nor Calendar is thread-safe, so each
        // handler keeps its own instances.
        SimpleDateFormat sdf = (SimpleDateFormat)SimpleDateFormat.getDateTimeInstance();
        // TimeZone.getTimeZone returns GMT for an unrecognized zone ID, so a misspelled timezone
        // silently becomes GMT.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timezone));
        sdf.setCalendar(cal);
        sdf.applyPattern(formatStr);
        return sdf;
    }

    protected String convertToAdapterFormat(Date d) {
       return adapterDateFormat.format(d);
    }
}
