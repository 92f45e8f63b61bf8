/*
 * Client-side half of the GI session and its provisioning agent; every method forwards to the
 * GIManagementRemote from the constructor. Session failures are logged and rethrown as
 * GIManagementException, while provisioning failures become ProvisionException without logging.
 * The provisioning calls pass a null security context to the remote side.
 */
package com.caldazo.sqm.gi.service.session;

import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionLocal;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.sqm.gi.service.spi.session.GIManagementLocal;
import com.caldazo.sqm.gi.service.spi.session.GIManagementRemote;
import com.caldazo.sqm.gi.util.GIManagementException;

import java.rmi.RemoteException;

/**
 * Local implementation of the GI session: hands each call on to the remote session.
 */
public class GIManagerLocal extends GenericSessionLocal implements GIManagementLocal
{
    static final long serialVersionUID = 1L;

    public GIManagerLocal(GIManagementRemote session) throws OMIllegalArgumentException
    {
        // Uses the URN of GIManagementLocal, the same one GIManagerRemote registers.
        super(GIManagementLocal.SESSION_URN, session);
    }

    public String getUIDeliminator() throws GIManagementException
    {
        try
        {
            // The inherited session field is cast back to the remote type handed to the
            // constructor.
            return ((GIManagementRemote)session).getUIDeliminator();
        }
        catch (RemoteException e)
        {
            getLogger().error(e);
            throw new GIManagementException(e);
        }
    }

    public String getDBDeliminator() throws GIManagementException
    {
        try
        {
            return ((GIManagementRemote)session).getDBDeliminator();
        }
        catch (RemoteException e)
        {
            getLogger().error(e);
            throw new GIManagementException(e);
        }
    }

    public EntityValueIterator getAllGIs() throws GIManagementException
    {
        try
        {
            // The iterator is an exported remote object, so RMI hands back a stub and each getNext
            // call goes to the server.
            return ((GIManagementRemote)session).getAllGIs();
        }
        catch (RemoteException e)
        {
            getLogger().error(e);
            throw new GIManagementException(e);
        }
    }

    public String[] getProvisioningAgents() throws ProvisionException
    {
        try
        {
            // A null security context is passed; the remote side returns its fixed agent list
            // regardless.
            return ((GIManagementRemote)session).getProvisioningAgents(null);
        }
        catch (RemoteException e)
        {
            throw new ProvisionException(e);
        }
    }

    public ProvisioningStatus provision(ProvisioningRequest request) throws ProvisionException
    {
        try
        {
            // On the remote side a new GIServiceProcessor carries out the request.
            return ((GIManagementRemote)session).provision(request, null);
        }
        catch (RemoteException e)
        {
            throw new ProvisionException(e);
        }
    }
}
