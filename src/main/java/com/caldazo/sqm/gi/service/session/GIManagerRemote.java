/*
 * Server-side half of the GI session. It reads and inserts SA_GI rows through write-pool
 * connections of the persistence manager, holds the UI and DB delimiters, and runs provisioning
 * requests through GIServiceProcessor, which calls back into getGI and createGI. Each database
 * method gets a connection from connect, closes its statement in an inner finally and releases the
 * connection in an outer one. The database methods and provision are synchronized on this object,
 * so they run one at a time.
 */
package com.caldazo.sqm.gi.service.session;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionRemote;
import com.caldazo.service.spi.session.Session;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.sm.rm.persist.PersistenceManager;
import com.caldazo.sqm.gi.provision.processor.GIServiceProcessor;
import com.caldazo.sqm.gi.service.spi.session.GIManagementLocal;
import com.caldazo.sqm.gi.service.spi.session.GIManagementRemote;
import com.caldazo.sqm.gi.service.spi.transfer.GI;
import com.caldazo.sqm.gi.service.transfer.GIValue;
import com.caldazo.sqm.gi.util.GIManagementException;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Remote implementation of the GI session ("GI"/"default"), hosted by the resource manager. The GIs
 * are kept in SA_GI of the resource manager's database; the delimiters come from the config
 * <code>service/gi</code> (<code>com.caldazo.gi.delimiter.ui</code>, <code>.db</code>). It is the
 * provisioning agent "giAgent" (<code>createGI</code>, see GIServiceProcessor).
 */
public class GIManagerRemote extends GenericSessionRemote implements GIManagementRemote
{
    static final long serialVersionUID = 1L;

    private static final String SELECT_GI =
        "SELECT GIID, CONTEXT, TIMEZONE, CREATOR FROM SA_GI WHERE CONTEXT = ?";
    private static final String SELECT_ALL_GI =
        "SELECT GIID, CONTEXT, TIMEZONE, CREATOR FROM SA_GI ORDER BY GIID";
    /**
     * Sequence query giving the next GIID; createGI runs it before the insert.
     */
    private static final String NEXT_GIID = "SELECT SEQ_SA_GI.NEXTVAL FROM DUAL";
    private static final String INSERT_GI =
        "INSERT INTO SA_GI (GIID, CONTEXT, TIMEZONE, CREATOR, CREATIONDATE) VALUES (?, ?, ?, ?, ?)";

    /**
     * The one agent name this session reports; getProvisioningAgents returns this array itself.
     */
    private static final String[] PROVISIONING_AGENTS = { "giAgent" };

    private final CTLogger logger = LoggingManager.getLogger(getClass());

    /**
     * Defaults used until init finds the delimiter properties; GIServiceProcessor uses only the
     * first character of each when converting paths.
     */
    private String uiDeliminator = "/";
    private String dbDeliminator = "|";

    public GIManagerRemote() throws RemoteException
    {
        super(GIManagementLocal.SESSION_URN, GIManagementLocal.SESSION_DN);
    }

    /**
     * Reads the delimiters from the config <code>service/gi</code>, if any.
     */
    public void init()
    {
        try
        {
            // Any failure here, including a missing config or one of another class, leaves the
            // defaults in place.
            URLPropertiesConfiguration config = (URLPropertiesConfiguration)
                ConfigurationManagerFactory.getInstance().lookup("service", "gi");
            Properties props = config.getProperties();
            // The current value is the fallback, so a property missing from the config keeps the
            // default.
            uiDeliminator = props.getProperty("com.caldazo.gi.delimiter.ui", uiDeliminator);
            dbDeliminator = props.getProperty("com.caldazo.gi.delimiter.db", dbDeliminator);
        }
        catch (Exception e)
        {
            logger.debug1("No GI configuration, default delimiters used: " + e.getMessage());
        }
    }

    public Session makeProxy() throws RemoteException
    {
        try
        {
            // Clients receive a GIManagerLocal that forwards its calls back to this object.
            return new GIManagerLocal(this);
        }
        catch (OMIllegalArgumentException e)
        {
            logger.error(e);
            throw new RemoteException(e.getMessage());
        }
    }

    public String getUIDeliminator()
    {
        return uiDeliminator;
    }

    public String getDBDeliminator()
    {
        return dbDeliminator;
    }

    public synchronized GI getGI(String context, SecurityContext securityContext)
        throws GIManagementException
    {
        GenericPoolConnection connx = connect();
        try
        {
            PreparedStatement st = connx.getConnection().prepareStatement(SELECT_GI);
            try
            {
                st.setString(1, context);
                List<EntityValue> gis = read(st.executeQuery());
                // Returns the first matching row, or null when none matches; GIServiceProcessor
                // takes null as the cue to create the GI.
                return gis.isEmpty() ? null : (GI) gis.get(0);
            }
            finally
            {
                st.close();
            }
        }
        catch (SQLException e)
        {
            logger.error(e);
            throw new GIManagementException(e);
        }
        finally
        {
            connx.release();
        }
    }

    public synchronized GI createGI(GI gi, SecurityContext securityContext)
        throws GIManagementException
    {
        GenericPoolConnection connx = connect();
        try
        {
            Connection connection = connx.getConnection();
            long id;
            // The ID comes from the sequence first so it can be both inserted and set back on the
            // value.
            PreparedStatement st = connection.prepareStatement(NEXT_GIID);
            try
            {
                ResultSet rs = st.executeQuery();
                rs.next();
                id = rs.getLong(1);
            }
            finally
            {
                st.close();
            }
            st = connection.prepareStatement(INSERT_GI);
            try
            {
                st.setLong(1, id);
                st.setString(2, gi.getContext());
                // The time zone ID is stored as is, -1 when the GI has none.
                st.setLong(3, gi.getTimezone());
                st.setString(4, gi.getCreator());
                // CREATIONDATE is the server's clock at insert time; the value object does not
                // keep it.
                st.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
                st.executeUpdate();
            }
            finally
            {
                st.close();
            }
            // Committed explicitly before the connection is released in finally.
            connx.commit();
            // Only a GIValue gets the new ID; another GI implementation is returned without it.
            if (gi instanceof GIValue)
            {
                ((GIValue) gi).setID(id);
            }
            return gi;
        }
        catch (Exception e)
        {
            logger.error(e);
            throw new GIManagementException(e);
        }
        finally
        {
            connx.release();
        }
    }

    public synchronized EntityValueIterator getAllGIs() throws GIManagementException, RemoteException
    {
        GenericPoolConnection connx = connect();
        try
        {
            PreparedStatement st = connx.getConnection().prepareStatement(SELECT_ALL_GI);
            try
            {
                // All rows are read into memory before the statement closes, so the iterator keeps
                // working after the connection is released.
                return new GIIterator(read(st.executeQuery()));
            }
            finally
            {
                st.close();
            }
        }
        catch (SQLException e)
        {
            logger.error(e);
            throw new GIManagementException(e);
        }
        finally
        {
            connx.release();
        }
    }

    public String[] getProvisioningAgents(SecurityContext securityContext)
    {
        return PROVISIONING_AGENTS;
    }

    /**
     * The lock is held while the processor runs, and because Java monitors are reentrant, calls
     * the processor makes back into getGI or createGI on the same thread don't block.
     */
    public synchronized ProvisioningStatus provision(ProvisioningRequest request,
        SecurityContext securityContext) throws ProvisionException
    {
        // A new processor for each request keeps the per-element state apart; it gets this object
        // for its lookups and inserts.
        return new GIServiceProcessor(request, this).process();
    }

    /**
     * Maps columns 1 to 4 of SELECT_GI or SELECT_ALL_GI, in that order, into GIValue objects.
     */
    private List<EntityValue> read(ResultSet rs) throws SQLException
    {
        List<EntityValue> gis = new ArrayList<EntityValue>();
        while (rs.next())
        {
            GIValue gi = new GIValue();
            gi.setID(rs.getLong(1));
            gi.setContext(rs.getString(2));
            gi.setTimezone(rs.getLong(3));
            gi.setCreator(rs.getString(4));
            gis.add(gi);
        }
        return gis;
    }

    private GenericPoolConnection connect() throws GIManagementException
    {
        try
        {
            // The write pool serves reads and inserts alike.
            return PersistenceManager.getPersistenceManager().getDatabaseSession()
                .getConnection(PoolType.write);
        }
        catch (Exception e)
        {
            logger.error(e);
            throw new GIManagementException(e);
        }
    }
}
