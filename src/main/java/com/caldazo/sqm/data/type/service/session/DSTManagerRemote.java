/*
 * Server-side half of the data source type session. It reads the NAME column of SA_DS_TYPE through
 * a read-pool connection of the persistence manager and returns the names sorted, either as
 * strings or wrapped as DataSourceTypeValue objects. makeProxy gives clients a DSTManagerLocal
 * bound to this object. Any failure while reading is logged and rethrown as a DataSourceException.
 */
package com.caldazo.sqm.data.type.service.session;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionRemote;
import com.caldazo.service.spi.session.Session;
import com.caldazo.sm.rm.persist.PersistenceManager;
import com.caldazo.sqm.data.DataSourceException;
import com.caldazo.sqm.data.type.service.spi.session.DSTManagementLocal;
import com.caldazo.sqm.data.type.service.spi.session.DSTManagementRemote;
import com.caldazo.sqm.data.type.service.transfer.DataSourceTypeValue;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Remote implementation of the data source type session ("ds.type"/"default"), hosted by the
 * resource manager: the types are the rows of SA_DS_TYPE in its database.
 */
public class DSTManagerRemote extends GenericSessionRemote implements DSTManagementRemote
{
    static final long serialVersionUID = 1L;

    private static final String SELECT_TYPES = "SELECT NAME FROM SA_DS_TYPE ORDER BY NAME";

    private final CTLogger logger = LoggingManager.getLogger(getClass());

    public DSTManagerRemote() throws RemoteException
    {
        super(DSTManagementLocal.SESSION_URN, DSTManagementLocal.SESSION_DN);
    }

    public Session makeProxy() throws RemoteException
    {
        try
        {
            // The local proxy forwards its calls back to this object.
            return new DSTManagerLocal(this);
        }
        catch (OMIllegalArgumentException e)
        {
            logger.error(e);
            throw new RemoteException(e.getMessage());
        }
    }

    public List searchForAllDataSourceTypes(SecurityContext securityContext) throws DataSourceException
    {
        List types = new ArrayList();
        // Reuses the name query, so the types come out in the same NAME order; e.g. rows jdbc and
        // snmp give two values, jdbc first.
        for (Object name : searchForDataSourceTypeNames(securityContext))
        {
            types.add(new DataSourceTypeValue((String) name));
        }
        return types;
    }

    /**
     * Synchronized on this session, so name queries run one at a time.
     */
    public synchronized List searchForDataSourceTypeNames(SecurityContext securityContext) throws DataSourceException
    {
        GenericPoolConnection connx = null;
        try
        {
            connx = PersistenceManager.getPersistenceManager().getDatabaseSession()
                .getConnection(PoolType.read);
            PreparedStatement st = connx.getConnection().prepareStatement(SELECT_TYPES);
            try
            {
                List names = new ArrayList();
                ResultSet rs = st.executeQuery();
                while (rs.next())
                {
                    // Column 1 is NAME, the only column SELECT_TYPES selects.
                    names.add(rs.getString(1));
                }
                return names;
            }
            finally
            {
                // The statement is closed before the connection is released in the outer finally,
                // on success and on failure alike.
                st.close();
            }
        }
        catch (Exception e)
        {
            logger.error(e);
            throw new DataSourceException(e);
        }
        finally
        {
            // connx stays null when getting the connection failed, and then there is nothing to
            // release.
            if (connx != null)
            {
                connx.release();
            }
        }
    }
}
