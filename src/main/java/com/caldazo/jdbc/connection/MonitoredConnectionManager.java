package com.caldazo.jdbc.connection;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.PropertiesHelper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;

/**
 * Manages a set of MonitoredConnections, ensuring their continued health.
 * If a Connection has been inactive for an extended amount of time
 * it is pinged.
 *
 * This is actived by setting the following parameter in the DB connection configuration
 * com.caldazo.dbconnection.ping = <time period to wait before forcing a ping>
 */
public class MonitoredConnectionManager extends Thread {

    /**
     * The watch list is also the lock and the wait/notify monitor shared by add, remove, update
     * and the run loop.
     */
    private final ArrayList<MonitoredConnection> map = new ArrayList<MonitoredConnection>();
    /**
     * Built eagerly at class load, so configuration is read and the thread possibly started as
     * soon as the class is first used.
     */
    private static final MonitoredConnectionManager instance = new MonitoredConnectionManager();
    private final CTLogger trace = LoggingManager.getLogger(MonitoredConnectionManager.class);
    private final long timeout;
    private final boolean debug;

    //This needs to be private to ensure there is only one instance
    /**
     * Reads settings from the configuration manage.  
     * If timeout is not defined, the monitoring thread is not started.
     */
    private MonitoredConnectionManager() {
        super("MonitoredConnectionManager");
        ConfigurationManager manager = ConfigurationManagerFactory.getInstance();

        if (trace.isDebug1On()) {
            trace.debug1("Initialising connection monitor");
        }
        try {
            // The lookup result is cast directly; a configuration of another type fails here with
            // a ClassCastException, not the CTException handled below.
            URLPropertiesConfiguration props = (URLPropertiesConfiguration) manager.lookup("dbconnection", "livedb");
            PropertiesHelper helper = new PropertiesHelper(props.getProperties(), "livedb");
            // Zero or a missing key means monitoring is off: no thread starts and getConnection
            // returns connections unwrapped.
            timeout = helper.getTimeOffset("com.caldazo.dbconnection.ping", 0);
            if (timeout > 0) {
                // The thread starts before debug is assigned, so the run loop can briefly see
                // debug as false. It runs as a daemon, so it never holds the JVM open at exit.
                setDaemon(true);
                start(); //now start the thread
            }

            debug = helper.getBoolean("com.caldazo.dbconnection.ping.debug", false);

        } catch (CTException ex) {
            trace.error(ex);
            // Rethrown as an Error so class initialisation fails; any later use of the class then
            // fails too.
            throw new Error(ex.getMessage());
        }
    }

    /**
     * Returns a MonitoredConnection, or the original connection if the monitor is not needed.
     *
     * @param c Connection to wrap
     * @return either a MonitoredConnection or the original Connection
     */
    public Connection getConnection(Connection c) {
        // Only wraps when monitoring is on, so callers must not assume the result is a
        // MonitoredConnection.
        if (timeout > 0) {
            MonitoredConnection m = new MonitoredConnection(c);
            add(m);
            return m;
        } else {
            return c;
        }
    }

    /**
     * Returns an instance of the monitor
     *
     * @return MonitoredConnectionManager
     */
    public static MonitoredConnectionManager instance() {
        return instance;
    }

    /**
     * Adds a MonitoredConnection to the watch list and ensures the thread is
     * released.
     *
     * @param c MonitoredConnection to watch.
     */
    private void add(MonitoredConnection c) {
        if (debug) {
            trace.debug4("DB Ping: adding connection: " + c.toString());
        }

        synchronized (map) {
            // Resets the idle clock under the lock so a newly registered connection is not pinged
            // immediately.
            c.setUpdate();
            map.add(c);
            // Wakes the run loop if it is blocked on an empty list.
            map.notify();
        }
    }

    /**
     * Removes a MonitoredConnection from the watch list.
     *
     * @param c connection to remove
     */
    public void remove(MonitoredConnection c) {
        if (debug) {
            trace.debug4("DB Ping: removing connection: " + c.toString());
        }
        synchronized (map) {
            // Returns quietly if found; a miss is not an error, since the run loop may have
            // already dropped a closed connection.
            if (map.remove(c)) {
                return;
            }
        }
        if (debug) {
            trace.debug4("DB Ping: could not remove connection " + c.toString());
        }
    }

    /**
     * Updates the last update time. *Does not notify the thread* as it is
     * simply resetting the time.
     *
     * @param c connection to update
     */
    public void update(MonitoredConnection c) {
        if (debug) {
            trace.debug4("DB Ping: updating connection: " + c.toString() + " old update time " + new Date(c.updated()));
        }

        synchronized (map) {
            // No notify is needed: a later time only lengthens the wait, and the loop rechecks
            // times after waking.
            c.setUpdate();
        }
    }

    /**
     * Pings a connection. If the connection is closed, just does nothing, as
     * the connection will be automatically removed.  If there is a failure, the
     * connection is marked as a failure so that the monitor no longer pings it.
     *
     * @param connection connection to ping
     */
    private void ping(MonitoredConnection connection) {
        Connection c = connection.getConnection();
        Statement s = null;
        ResultSet rs = null;
        try {
            // A closed connection is skipped without marking it failed; the next scan removes it
            // from the list.
            if (!c.isClosed()) {
                s = c.createStatement();
                // The probe query uses the dual table, so it assumes a database that provides it.
                rs = s.executeQuery("SELECT null FROM dual");
                if (debug) {
                    trace.debug4("DB Ping: Pinging " + connection.toString() + " as inactive since " + new Date(connection.updated()));
                }
            }
        } catch (SQLException ex) {
            trace.error(ex);
            // Only an SQL failure marks the connection; from then on the monitor leaves it alone.
            connection.setFailed(true);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ex) {
                }
            }
            if (s != null) {
                try {
                    s.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * The main thread that monitors the connections
     */
    @Override
    public void run() {
        MonitoredConnection[] connections = null;
        while (true) {
            try {
                synchronized (map) {
                    // block if the map is empty
                    while (map.size() == 0) {
                        //wakes up every minute to check for closed connections
                        try {
                            // Timed wait so the loop also recovers from a missed notify;
                            // interrupts are ignored and the loop keeps waiting.
                            map.wait(60000); //wait for notification of a new connection
                        } catch (InterruptedException ex) {
                        }
                    }

                    // now the map is not empty - remove any closed connections as they are not
                    // being monitored.  If they are being reopened, they will be added as new conections
                    for (int i = 0; i < map.size(); i++) {
                        MonitoredConnection c = map.get(i);
                        // isClosed can throw SQLException; that escapes to the outer catch, which
                        // logs and restarts the whole pass.
                        if (c.isClosed()) {
                            map.remove(i);
                            // Step back one index because removal shifts the next element into the
                            // current slot.
                            i--; //the next item inherits
                        }
                    }

                    //find the connection that has been inactive the longest
                    long pingTime = System.currentTimeMillis() - timeout;
                    long wait = Long.MAX_VALUE;
                    MonitoredConnection oldest = null;

                    for (MonitoredConnection c : map) {
                        if (c.isFailed()) {
                            continue; //ping has failed
                        }
                        // Positive means time left until this connection reaches the timeout; for
                        // example updated 40 s ago with a 60 s timeout gives 20000 ms.
                        long thisWait = c.updated() - pingTime;
                        // the connection has been inactive for too long - just ping it and do nothing else
                        if (thisWait < 0) {
                            // One overdue connection is enough to skip waiting; the ping pass then
                            // checks every connection itself.
                            wait = 0;
                            break;
                        } else if (thisWait > 0 && thisWait < wait) {
                            wait = thisWait;
                            oldest = c;
                        }
                    }

                    //wait (unless the oldest one has already timed out)
                    if ((wait > 0) && (wait != Long.MAX_VALUE)) {
                        if (debug) {
                            trace.debug4("DB Ping: Wait for " + (((double) wait) / 1000.0) + " connection " + oldest.toString()
                                    + ", number of connections: " + map.size());
                        }
                        try {
                            // Releases the lock during the wait so other threads can update times;
                            // a notify from add ends it early.
                            map.wait(wait);
                        } catch (InterruptedException ex) {
                        }
                    }

                    //make sure the map cannot be updated while the ping is in progress,
                    //use a copy of the original map as it can be updated in distinct threads
                    connections = new MonitoredConnection[map.size()];
                    // Pings run on this snapshot outside the lock, so slow database round trips
                    // never block add, remove or update.
                    map.toArray(connections);
                } // now the mapping is no longer synchronised

                // only reached once the connection cannot have been modified elsewhere
                if (debug) {
                    trace.debug4("DB Ping: performing ping");
                }
                // Recomputed after waking, so connections used during the wait are not pinged.
                long pingTime = System.currentTimeMillis() - timeout;
                for (int i = 0; i < connections.length; i++) {
                    //check whether the connection has been updated while we were
                    // looking at it - if so then don't ping
                    if (!connections[i].isFailed() && (connections[i].updated() <= pingTime)) {
                        ping(connections[i]);
                        synchronized (map) {
                            // The time is reset even after a failed ping; failed connections are
                            // then skipped by the isFailed check.
                            connections[i].setUpdate();
                        }
                    }
                }
                //deference to allow Garbage Collection
                connections = null;
            } catch (Exception ex) {
                // Any exception is logged and the loop continues, so the monitor thread never dies
                // from a single bad pass.
                trace.error(ex);
            }
        }
    }
}
