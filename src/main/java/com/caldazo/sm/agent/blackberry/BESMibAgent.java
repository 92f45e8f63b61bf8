/*
 * Runs a monitoring agent that polls MIB tables on two schedules and writes and pushes their rows.
 * init reads the configuration, validates the BES name, optionally builds an FTP or SFTP pusher,
 * starts a FilePushHandler, gives each table a handler and splits the tables between a
 * short-interval and a long-interval MibPoller. start runs one immediate poll on each poller, then
 * schedules periodic polls and blocks the calling thread. shutdown, called from another thread,
 * stops timers and pollers, finishes the push handler and sets stopRequested, after which the
 * blocked thread ends the process.
 */
package com.caldazo.sm.agent.blackberry;

import com.caldazo.sm.agent.blackberry.file.FilePushHandler;
import com.caldazo.sm.agent.blackberry.generic.BESConfiguration;
import com.caldazo.sm.agent.blackberry.generic.BESLogger;
import com.caldazo.sm.agent.blackberry.generic.GenericAgent;
import com.caldazo.sm.agent.blackberry.poll.PollTask;
import com.caldazo.sm.agent.blackberry.poll.PollerThread;
import com.caldazo.sm.agent.blackberry.snmp.MibPoller;
import com.caldazo.sm.agent.blackberry.snmp.MibPollerDefinition;
import com.caldazo.sm.agent.blackberry.snmp.MibTable;
import com.caldazo.sm.agent.blackberry.transfer.FTPPusher;
import com.caldazo.sm.agent.blackberry.transfer.Pusher;
import com.caldazo.sm.agent.blackberry.transfer.SFTPPusher;
import com.caldazo.util.PropertiesHelper;
import com.caldazo.xml.common.ParsingException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class BESMibAgent implements GenericAgent {

    /**
     * private members
     */
    private PollerThread shortPollTimer;
    private PollerThread longPollTimer;
    private MibPoller shortIntervalPoller;
    private MibPoller longIntervalPoller;
    private long shortInterval;
    private long longInterval;
    private PropertiesHelper props;
    private Pusher pusher = null;
    /**
     * Guarded by this object's monitor; written by shutdown and read by the wait loop in
     * startPolling.
     */
    private boolean stopRequested = false;

    /**
     * @see com.caldazo.sm.agent.blackberry.generic.GenericAgent#init(
     *      com.caldazo.sm.agent.blackberry.generic.BESConfiguration)
     * @param config contains agent configuration
     */
    public void init(BESConfiguration config) {
        props = config.getProperties(); // get handle to "main" properties table
        // Runs first, so a bad name aborts init before any thread is started.
        validateBESName(props.getString("besname"));
        // Both intervals are used as divisors in startPolling against System.currentTimeMillis, so
        // a zero value there throws ArithmeticException.
        shortInterval = props.getTimeOffset(BESMibAgentConfigConsts.POLL_INTERVAL);
        longInterval = props.getTimeOffset(BESMibAgentConfigConsts.FILE_INTERVAL);

        // set up file pusher thread
        boolean pushFiles = props.getBoolean("pushFiles", false);
        // When pushFiles is false, pusher stays null and the FilePushHandler below is still built
        // with it.
        if (pushFiles) {
            String downloadDir = props.getString("remoteDir");
            String ftpHost = props.getString("ftpHost");
            String ftpUsername = props.getString("ftpUserName");
            String ftpPwd = props.getString("ftpPassword");
            int ftpPort = props.getInt("ftpPort");
            String ftpProtocol = props.getString("ftpProtocol");

            // The protocol match ignores case, so "SFTP" and "sftp" pick the same pusher.
            if (ftpProtocol.compareToIgnoreCase("ftp") == 0) {
                pusher = new FTPPusher(ftpHost, ftpPort, ftpUsername, ftpPwd, downloadDir);
            } else if (ftpProtocol.compareToIgnoreCase("sftp") == 0) {
                pusher = new SFTPPusher(ftpHost, ftpPort, ftpUsername, ftpPwd, downloadDir);
            } else {
                // Any other protocol name aborts init before the push handler is created.
                throw new IllegalArgumentException("Invalid transfer protocol specified <" + ftpProtocol + ">");
            }
        }
        // One push handler is shared by every table handler and by both pollers.
        pushHandler = new FilePushHandler(pusher);
        pushHandler.start();

        // 1. build the filter for user name translation
        String filterDefStr = props.getString("filters");
        // 2. build poller definition based on SysTable and UserTable definitions
        String pollDefStr = props.getString(BESMibAgentConfigConsts.POLL_ATTRS);
        String mibFile = props.getString(BESMibAgentConfigConsts.MIBFILE);

        try {
            FilterDefinition filterDef = new FilterDefinition(filterDefStr);
            Filter uFilter = filterDef.getFilter(BESMibAgentConfigConsts.USERNAME);
            // define the mib table poller
            MibPollerDefinition pollDef = new MibPollerDefinition(pollDefStr, mibFile);
            ArrayList tables = pollDef.getTables();

            ArrayList longPollTables = new ArrayList();
            ArrayList shortPollTables = new ArrayList();

            MibTable table;
            String tableName;
            // set handler for UserTable to transform Name
            for (Iterator i = tables.iterator(); i.hasNext(); ) {
                table = (MibTable)i.next();
                tableName = table.name;

                // The user health table is the only table placed on the long-interval list; the
                // continue skips the add to the short list.
                if (tableName.compareTo("besUserHealthTable") == 0) {
                    table.setHandler(new BESUserHealthTableHandler(props, pushHandler, uFilter, tableName, table.getHeader()));
                    longPollTables.add(table);
                    continue;
                }
                // separate handler for the system health table, which converts its dates
                else if (tableName.compareTo("besSysHealthTable") == 0) {
                    // This handler is polled on the short interval, so shortInterval is passed as
                    // its sample period, which it converts to seconds.
                    BESSysHealthTableHandler h = new BESSysHealthTableHandler(props, pushHandler, uFilter, tableName, table.getHeader(), shortInterval);
                    table.setHandler(h);
                }
                else {
                    table.setHandler(new BESTableHandler(props, pushHandler, tableName, table.getHeader()));
                }
                // Every table other than besUserHealthTable ends up in the short-interval poller.
                shortPollTables.add(table);
            }
            shortIntervalPoller = new MibPoller("ShortIntervalPoller", props, shortPollTables, pushHandler, true); // short interval need to do filename update
            shortIntervalPoller.start();
            longIntervalPoller = new MibPoller("LongIntervalPoller", props, longPollTables, pushHandler, false); // long interval don't need to do filename update
            longIntervalPoller.start();
        }
        catch(ParsingException ex) {
            BESLogger.error("Failed to initialise BES agent: " + ex.getMessage());
            // A parse failure in the filter or poller definition becomes an unchecked exception;
            // the push handler started above is already running at that point.
            throw new IllegalStateException(ex.toString());
        }
    }

    /**
     * @see com.caldazo.sm.agent.blackberry.generic.GenericAgent#getName()
     * @return interface identifier
     */
    public String getName() {
        return "besmibagent";
    }

    /**
     * Start the agent running
     *
     */
    public void start() {
        // BESTableHandler discards rows and skips file creation until its first stopPoll, so these
        // polls prime the handlers before the timed polls write data.
        shortIntervalPoller.poll(new Date());
        longIntervalPoller.poll(new Date());

        BESLogger.info("Start polling");
        // startPolling does not return; the process ends through System.exit once shutdown sets
        // stopRequested.
        startPolling();
    }

    /**
     * Shut down the agent gracefully
     *
     */
    public void shutdown() {
        BESLogger.info("Stop polling");
        stopPolling();

        // The one-second sleep gives the push handler time to finish before the flag below
        // triggers the exit.
        pushHandler.setFinished();
        try {
            Thread.sleep(1000);
        } catch (Exception Ex) {}

        synchronized (this) {
            stopRequested = true; // setup for thread termination
            // Wakes the wait(2000) in startPolling at once; without it the loop would still see
            // the flag within two seconds.
            notify();
        }
        BESLogger.debug("Exiting");
    }
    /**
     * Assigned in init and used by start, shutdown and every table handler.
     */
    private FilePushHandler pushHandler;

    /**
     * start polling
     */
    private void startPolling() {
        // determine start time of next poll interval for the long interval and longer interval
        long now = System.currentTimeMillis();
        // Rounds now down to an interval boundary and adds one interval; for shortInterval 300000
        // and now 1000100000, 3333 * 300000 + 300000 gives 1000200000. A now exactly on a boundary
        // still moves to the next one.
        long start = ((now/shortInterval)*shortInterval) + shortInterval;
        shortPollTimer = new PollerThread(new Date(start), shortInterval, 
                                            new PollTask(shortIntervalPoller));
        shortPollTimer.start();

        start = ((now/longInterval)*longInterval) + longInterval;
        longPollTimer = new PollerThread(new Date(start), longInterval, 
                                            new PollTask(longIntervalPoller));
        longPollTimer.start();

        // keep the main thread waiting until a stop is requested
        while (true) {
            // wait releases this monitor, which lets shutdown enter its synchronized block and set
            // the flag.
            synchronized (this) {
                if (stopRequested) {
                    BESLogger.debug("Leaving Service Wait loop");
                    notify();
                    // Ends the whole JVM with status 1, even for a requested stop.
                    System.exit(1);
                }
                try {
                    wait(2000);
                } catch (Exception ex) {
                    BESLogger.error("Caught exception on main thread sleep: " + ex.getMessage());
                }
            }
        }
    }

    /**
     * stop polling
     */
    private void stopPolling() {
        // The timers exist only after startPolling has run, so each is checked and then cleared to
        // avoid a second shutdown call on it.
        if (shortPollTimer != null) {
            shortPollTimer.shutdown();
            shortPollTimer = null;
        }
        if (longPollTimer != null) {
            longPollTimer.shutdown();
            longPollTimer = null;
        }
        shortIntervalPoller.shutdown(); // close the filesystem etc
        longIntervalPoller.shutdown();
    }

    /**
     * Validate besname to be alphanumeric
     * @param besName
     */
    private void validateBESName(String besName) {
        // A null or empty name is rejected before the character check.
        if(besName == null || besName.length() == 0) {
            throw new IllegalArgumentException("No besname specified");
        }
        for (int j = 0; j < besName.length(); ++j) {
            // Character.isLetter and isDigit accept any Unicode letter or digit, so "bes01" passes
            // while "bes-01" or a name with a space fails.
            if (!Character.isLetter(besName.charAt(j)) && !Character.isDigit(besName.charAt(j))) {
                throw new IllegalArgumentException("Invalid besname specified <" + besName + ">");
            }
        }
    }
}
