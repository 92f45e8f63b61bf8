/*
 * Client-side half of the data source type session. Each call is forwarded to the
 * DSTManagementRemote given to the constructor, with the caller's security context added. A
 * RemoteException is logged and rethrown as a DataSourceException, while a DataSourceException
 * from the remote side passes through unchanged.
 */
package com.caldazo.sqm.data.type.service.session;

import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionLocal;
import com.caldazo.sqm.data.DataSourceException;
import com.caldazo.sqm.data.type.service.spi.session.DSTManagementLocal;
import com.caldazo.sqm.data.type.service.spi.session.DSTManagementRemote;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Local implementation of the data source type session: hands each call on to the remote session.
 */
public class DSTManagerLocal extends GenericSessionLocal implements DSTManagementLocal
{
    static final long serialVersionUID = 1L;

    public DSTManagerLocal(DSTManagementRemote session) throws OMIllegalArgumentException
    {
        // Registers under the same URN that DSTManagerRemote uses, so both halves name one
        // session.
        super(DSTManagementLocal.SESSION_URN, session);
    }

    public List searchForAllDataSourceTypes() throws DataSourceException
    {
        try
        {
            // The inherited session field is cast back to the remote type handed to the
            // constructor.
            return ((DSTManagementRemote)session).searchForAllDataSourceTypes(getSecurityContext());
        }
        catch (RemoteException e)
        {
            getLogger().error(e);
            throw new DataSourceException(e);
        }
    }

    public List searchForDataSourceTypeNames() throws DataSourceException
    {
        try
        {
            return ((DSTManagementRemote)session).searchForDataSourceTypeNames(getSecurityContext());
        }
        catch (RemoteException e)
        {
            getLogger().error(e);
            throw new DataSourceException(e);
        }
    }
}
