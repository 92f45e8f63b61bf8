package com.caldazo.db.persist.uid;

import com.caldazo.db.jdbc.config.DBSessionConfiguration;
import com.caldazo.db.jdbc.connection.GenericConnection;
import com.caldazo.db.jdbc.session.DatabaseSession;
import com.caldazo.db.jdbc.uid.KeyGenerator;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * High/low keys kept in the UID_HILO table (one row per client: CLIENTID, HI, LO). Loading a
 * client reserves a high value: the saved one with its saved low when the last user saved it,
 * else the next high. A low below 0 marks a high as in use: -1 less the low it was taken at, so a
 * save records only the reservation of the generator that made it. The connection comes from the
 * database session file SESSION_FILE.
 */
public class HiLoKeyGenerator implements KeyGenerator {

    public static final String SESSION_FILE = "resources/db/persist/uid/hilo/dbsession.xml";
    /** The client of generateKey. */
    public static final String CLIENT = "HiLoKeyGenerator";
    /** Keys of generateKey are high * LOW_RANGE + low. */
    public static final int LOW_RANGE = 1000000;

    private static final String SELECT = "SELECT HI, LO FROM UID_HILO WHERE CLIENTID = ? FOR UPDATE";
    private static final String INSERT = "INSERT INTO UID_HILO (CLIENTID, HI, LO) VALUES (?, ?, -1)";
    private static final String RESERVE = "UPDATE UID_HILO SET HI = ?, LO = ? WHERE CLIENTID = ?";
    private static final String SAVE = "UPDATE UID_HILO SET LO = ? WHERE CLIENTID = ? AND HI = ? AND (LO >= 0 OR LO = ?)";

    private final CTLogger category = LoggingManager.getLogger(this.getClass());
    private DatabaseSession database = null;
    private int high = 0;
    private int low = LOW_RANGE;
    /** The reservation marks (low values) of this generator's loads not saved yet, by client. */
    private final Map<String, Integer> reserved = new HashMap<String, Integer>();

    public HiLoKeyGenerator() {
        super();
    }

    /**
     * A new key of the client CLIENT.
     */
    public synchronized long generateKey() {
        if (this.low >= LOW_RANGE - 1) {
            int[] hilo = this.loadHiLoData(CLIENT);
            this.high = hilo[0];
            this.low = hilo[1];
        } else {
            this.low++;
        }
        return (long) this.high * LOW_RANGE + this.low;
    }

    /**
     * Reserves a high value for a client: returns {high, first low}.
     */
    public synchronized int[] loadHiLoData(String client) {
        GenericConnection generic = null;
        Connection connection = null;
        boolean autoCommit = true;
        try {
            generic = this.getDatabase().getConnection();
            connection = generic.getConnection();
            autoCommit = connection.getAutoCommit();
            connection.setAutoCommit(false);
            int[] result = null;
            PreparedStatement select = connection.prepareStatement(SELECT);
            try {
                select.setString(1, client);
                ResultSet rows = select.executeQuery();
                if (rows.next()) {
                    int hi = rows.getInt(1);
                    int lo = rows.getInt(2);
                    result = (lo >= 0) ? new int[] { hi, lo } : new int[] { hi + 1, 0 };
                }
                rows.close();
            } finally {
                select.close();
            }
            PreparedStatement write = null;
            if (result == null) {
                result = new int[] { 1, 0 };
                write = connection.prepareStatement(INSERT);
                write.setString(1, client);
                write.setInt(2, result[0]);
            } else {
                write = connection.prepareStatement(RESERVE);
                write.setInt(1, result[0]);
                write.setInt(2, -1 - result[1]);
                write.setString(3, client);
            }
            try {
                write.executeUpdate();
            } finally {
                write.close();
            }
            connection.commit();
            reserved.put(client, Integer.valueOf(-1 - result[1]));
            return result;
        } catch (Exception exception) {
            this.rollback(connection);
            this.category.error(exception);
            throw new IllegalStateException("The hi/lo data of " + client + " cannot be loaded: "
                    + exception.getMessage(), exception);
        } finally {
            this.close(generic, connection, autoCommit);
        }
    }

    /**
     * Records the next low value of a client's high, so the next load goes on from it; nothing is
     * recorded once the high has been reserved again, by another load.
     */
    public synchronized void saveHiLoData(String client, int high, int low) {
        GenericConnection generic = null;
        Connection connection = null;
        boolean autoCommit = true;
        try {
            generic = this.getDatabase().getConnection();
            connection = generic.getConnection();
            autoCommit = connection.getAutoCommit();
            connection.setAutoCommit(false);
            PreparedStatement save = connection.prepareStatement(SAVE);
            try {
                save.setInt(1, low);
                save.setString(2, client);
                save.setInt(3, high);
                Integer mark = reserved.get(client);
                save.setInt(4, mark == null ? 0 : mark.intValue());
                save.executeUpdate();
            } finally {
                save.close();
            }
            connection.commit();
            reserved.remove(client);
        } catch (Exception exception) {
            this.rollback(connection);
            this.category.error(exception);
            throw new IllegalStateException("The hi/lo data of " + client + " cannot be saved: "
                    + exception.getMessage(), exception);
        } finally {
            this.close(generic, connection, autoCommit);
        }
    }

    private DatabaseSession getDatabase() throws Exception {
        if (this.database == null || this.database.isClosed()) {
            this.database = new DBSessionConfiguration(SESSION_FILE).buildSession();
        }
        return this.database;
    }

    private void rollback(Connection connection) {
        if (connection == null) {
            return;
        }
        try {
            connection.rollback();
        } catch (SQLException exception) {
            this.category.error(exception);
        }
    }

    private void close(GenericConnection generic, Connection connection, boolean autoCommit) {
        if (connection != null) {
            try {
                connection.setAutoCommit(autoCommit);
            } catch (SQLException exception) {
                this.category.error(exception);
            }
        }
        if (generic != null) {
            this.database.release(generic);
        }
    }
}
