/*
 * Reads and writes time zone rows through JDBC connections taken from a session that init builds
 * from a session XML description, so init must run before any other call. Reads use the read pool
 * and end with a rollback. Writes go through write, which runs one prepared statement per zone,
 * with bind filling its parameters, and then commits or rolls back according to the operation
 * mode. The KIND column decides whether a row is read back as a DSTTimeZone or a SimpleTimeZone.
 */
package com.caldazo.service.timezone.persist;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.jdbc.session.Session;
import com.caldazo.jdbc.session.xml.SessionXMLReader;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.spi.transfer.OperationMode;
import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.service.timezone.type.DSTTimeZone;
import com.caldazo.service.timezone.type.SimpleTimeZone;
import com.caldazo.service.timezone.util.TimeZoneManagementException;
import com.caldazo.util.ResourceStreamLoader;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the time zones in the table SA_TIMEZONE. The database is the one of the session XML named
 * by <code>com.caldazo.timezone.session</code> in the config <code>adapter/timezone</code>
 * (the resource manager's by default, as its server hosts the time zone session).
 */
public class TimeZonePersistenceManager
{
    private static final String DEFAULT_SESSION = "resources/sm/rm/persist/session.xml";

    /**
     * The order of these columns fixes the parameter positions that bind fills and the result
     * columns that getTimeZones reads, so all three must change together.
     */
    private static final String COLUMNS =
        "TZID, PID, FULLNAME, ABBREVIATION, TOOLTIP, DESCRIPTION, GMTOFFSET, GMTOFFSETSTR, ISCORE, ISDST, KIND";
    private static final String SELECT_ALL = "SELECT " + COLUMNS + " FROM SA_TIMEZONE ORDER BY TZID";
    private static final String NEXT_ID = "SELECT SEQ_SA_TIMEZONE.NEXTVAL FROM DUAL";
    private static final String INSERT =
        "INSERT INTO SA_TIMEZONE (" + COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    private static final String UPDATE =
        "UPDATE SA_TIMEZONE SET PID = ?, FULLNAME = ?, ABBREVIATION = ?, TOOLTIP = ?, DESCRIPTION = ?,"
        + " GMTOFFSET = ?, GMTOFFSETSTR = ?, ISCORE = ?, ISDST = ?, KIND = ? WHERE TZID = ?";
    private static final String DELETE = "DELETE FROM SA_TIMEZONE WHERE TZID = ?";

    /** KIND of a time zone with a DST and a normal child. */
    private static final String KIND_DST = "D";
    /**
     * Written for every zone that is not a DSTTimeZone; on reading, any KIND other than KIND_DST,
     * null included, gives a SimpleTimeZone.
     */
    private static final String KIND_SIMPLE = "S";

    private final CTLogger category = LoggingManager.getLogger(TimeZonePersistenceManager.class);

    /**
     * Null until init succeeds; until then connect fails, and the failure is wrapped in a
     * TimeZoneManagementException.
     */
    private Session session = null;

    /**
     * Opens the database session.
     */
    public void init() throws TimeZoneManagementException
    {
        // Stays the default when the config lookup throws, and also when the config is not a
        // URLPropertiesConfiguration, since the cast failure is caught too.
        String sessionFile = DEFAULT_SESSION;
        try
        {
            URLPropertiesConfiguration config = (URLPropertiesConfiguration)
                ConfigurationManagerFactory.getInstance().lookup("adapter", "timezone");
            sessionFile = config.getProperties().getProperty("com.caldazo.timezone.session", DEFAULT_SESSION);
        }
        catch (Exception e)
        {
            // no configuration: the default session
        }
        ResourceStreamLoader loader = new ResourceStreamLoader();
        InputStream stream = loader.getResourceAsStream(sessionFile);
        if (stream == null)
        {
            throw new TimeZoneManagementException("Could not load the session description " + sessionFile);
        }
        try
        {
            SessionXMLReader reader = new SessionXMLReader();
            reader.parse(stream);
            session = reader.getSessionXMLBroker().getSession();
        }
        catch (Exception e)
        {
            throw new TimeZoneManagementException(e);
        }
        finally
        {
            loader.close(stream);
        }
    }

    /**
     * @return all the time zones, DST ones as <code>DSTTimeZone</code>
     */
    public TimeZone[] getTimeZones() throws TimeZoneManagementException
    {
        GenericPoolConnection connx = connect(PoolType.read);
        try
        {
            PreparedStatement st = connx.getConnection().prepareStatement(SELECT_ALL);
            try
            {
                List<TimeZone> zones = new ArrayList<TimeZone>();
                ResultSet rs = st.executeQuery();
                while (rs.next())
                {
                    // Example: a row with KIND "D" becomes a DSTTimeZone and one with "S" a
                    // SimpleTimeZone; both are then filled by the same setters below.
                    SimpleTimeZone tz = KIND_DST.equals(rs.getString(11)) ? new DSTTimeZone() : new SimpleTimeZone();
                    tz.setID(rs.getInt(1));
                    tz.setPID(rs.getInt(2));
                    tz.setFullName(rs.getString(3));
                    tz.setAbbreviation(rs.getString(4));
                    tz.setTooltip(rs.getString(5));
                    tz.setDescription(rs.getString(6));
                    tz.setGMTOffset(rs.getDouble(7));
                    tz.setGMTOffsetStr(rs.getString(8));
                    // ISCORE and ISDST are stored as integers; any nonzero value reads as true,
                    // which matches bind writing 1 or 0.
                    tz.setCore(rs.getInt(9) != 0);
                    tz.setDst(rs.getInt(10) != 0);
                    // Derived from the full name rather than stored; java.util.TimeZone gives GMT
                    // for a name it does not know.
                    tz.setTimeZoneDetails(java.util.TimeZone.getTimeZone(tz.getFullName()));
                    zones.add(tz);
                }
                return zones.toArray(new TimeZone[zones.size()]);
            }
            finally
            {
                st.close();
                // ends the read's transaction, so the next read sees what was written since
                connx.rollback();
            }
        }
        catch (Exception e)
        {
            category.error(e);
            throw new TimeZoneManagementException(e);
        }
        finally
        {
            connx.release();
        }
    }

    /**
     * @return a new time zone id
     */
    public int getTimeZoneID() throws TimeZoneManagementException
    {
        // Takes a connection from the write pool and releases it without a commit; the id comes
        // from the sequence.
        GenericPoolConnection connx = connect(PoolType.write);
        try
        {
            return nextID(connx.getConnection());
        }
        catch (SQLException e)
        {
            category.error(e);
            throw new TimeZoneManagementException(e);
        }
        finally
        {
            connx.release();
        }
    }

    public void insertTimeZone(SimpleTimeZone tz) throws TimeZoneManagementException
    {
        // The single-zone forms use BATCH_RETURN_UPON_FAILURE, so a failure rolls the write back
        // and is thrown as a TimeZoneManagementException.
        insertTimeZones(new SimpleTimeZone[] {tz}, OperationMode.BATCH_RETURN_UPON_FAILURE);
    }

    /**
     * Inserts the time zones; one without an id is given a new one.
     */
    public void insertTimeZones(SimpleTimeZone[] tzs, OperationMode mode) throws TimeZoneManagementException
    {
        // A zone without an id is one whose id is zero or less; bind then fetches an id from the
        // sequence and sets it on the object before the row is written.
        write(INSERT, tzs, mode);
    }

    public void updateTimeZone(SimpleTimeZone tz) throws TimeZoneManagementException
    {
        updateTimeZones(new SimpleTimeZone[] {tz}, OperationMode.BATCH_RETURN_UPON_FAILURE);
    }

    public void updateTimeZones(SimpleTimeZone[] tzs, OperationMode mode) throws TimeZoneManagementException
    {
        write(UPDATE, tzs, mode);
    }

    public void deleteTimeZone(SimpleTimeZone tz) throws TimeZoneManagementException
    {
        deleteTimeZones(new SimpleTimeZone[] {tz}, OperationMode.BATCH_RETURN_UPON_FAILURE);
    }

    public void deleteTimeZones(SimpleTimeZone[] tzs, OperationMode mode) throws TimeZoneManagementException
    {
        write(DELETE, tzs, mode);
    }

    /**
     * Runs the statement for each time zone and commits. In BATCH_RETURN_UPON_FAILURE mode the
     * first failure rolls all back; in BATCH_BEST_EFFORT mode the others are still written.
     */
    private void write(String sql, SimpleTimeZone[] tzs, OperationMode mode) throws TimeZoneManagementException
    {
        // Example with three zones where the second fails: in BATCH_RETURN_UPON_FAILURE the loop
        // stops, the first insert is rolled back and the second's error is thrown. In
        // BATCH_BEST_EFFORT the first and third are committed, and the second's error is still
        // thrown afterwards.
        GenericPoolConnection connx = connect(PoolType.write);
        // Holds the last SQL failure of the loop; it is thrown only after the commit or rollback
        // and the release have already happened.
        SQLException failure = null;
        try
        {
            Connection connection = connx.getConnection();
            PreparedStatement st = connection.prepareStatement(sql);
            try
            {
                for (int i = 0; i < tzs.length; i++)
                {
                    try
                    {
                        bind(connection, st, sql, tzs[i]);
                        st.executeUpdate();
                    }
                    catch (SQLException e)
                    {
                        category.error(e);
                        failure = e;
                        if (mode == OperationMode.BATCH_RETURN_UPON_FAILURE)
                        {
                            break;
                        }
                    }
                }
            }
            finally
            {
                st.close();
            }
            if (failure != null && mode == OperationMode.BATCH_RETURN_UPON_FAILURE)
            {
                // Only here does a failure undo the earlier writes of the same call; in
                // best-effort mode the commit below keeps every row that succeeded.
                connx.rollback();
            }
            else
            {
                connx.commit();
            }
        }
        catch (Exception e)
        {
            category.error(e);
            throw new TimeZoneManagementException(e);
        }
        finally
        {
            connx.release();
        }
        if (failure != null)
        {
            throw new TimeZoneManagementException(failure);
        }
    }

    /**
     * Precondition: sql is one of the INSERT, UPDATE or DELETE constants themselves, since they
     * are compared by reference, not by equals. Parameter positions follow from the statement: for
     * INSERT, TZID is 1 and KIND is 11; for UPDATE, PID is 1, KIND is 10 and TZID is 11 for the
     * WHERE clause; DELETE binds only TZID at 1.
     */
    private void bind(Connection connection, PreparedStatement st, String sql, SimpleTimeZone tz)
        throws SQLException
    {
        if (sql == DELETE)
        {
            st.setInt(1, tz.getID());
            return;
        }
        // Fetched on the same connection as the insert; the new id stays set on the object even if
        // the insert then fails or is rolled back.
        if (sql == INSERT && tz.getID() <= 0)
        {
            tz.setID(nextID(connection));
        }
        int i = 1;
        if (sql == INSERT)
        {
            st.setInt(i++, tz.getID());
        }
        st.setInt(i++, tz.getPID());
        st.setString(i++, tz.getFullName());
        st.setString(i++, tz.getAbbreviation());
        st.setString(i++, tz.getTooltip());
        st.setString(i++, tz.getDescription());
        st.setDouble(i++, tz.getGMTOffset());
        st.setString(i++, tz.getGMTOffsetStr());
        st.setInt(i++, tz.isCore() ? 1 : 0);
        st.setInt(i++, tz.isDst() ? 1 : 0);
        // KIND follows the class of the object, not isDst, so a SimpleTimeZone with its DST flag
        // set is still written as "S".
        st.setString(i++, tz instanceof DSTTimeZone ? KIND_DST : KIND_SIMPLE);
        if (sql == UPDATE)
        {
            st.setInt(i++, tz.getID());
        }
    }

    /**
     * Reads one value from the sequence on the caller's connection, so an insert takes its id on
     * the same connection it writes with.
     */
    private int nextID(Connection connection) throws SQLException
    {
        PreparedStatement st = connection.prepareStatement(NEXT_ID);
        try
        {
            ResultSet rs = st.executeQuery();
            rs.next();
            return rs.getInt(1);
        }
        finally
        {
            st.close();
        }
    }

    /**
     * Wraps any failure into a TimeZoneManagementException after logging it, including a missing
     * session when init was skipped.
     */
    private GenericPoolConnection connect(PoolType type) throws TimeZoneManagementException
    {
        try
        {
            return session.getConnection(type);
        }
        catch (Exception e)
        {
            category.error(e);
            throw new TimeZoneManagementException(e);
        }
    }
}
