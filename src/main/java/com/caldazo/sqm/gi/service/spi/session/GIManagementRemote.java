/*
 * Server-side contract of the GI session and its provisioning agent: the delimiters, a GI lookup
 * by context, an insert and an iterator over all GIs.
 */
package com.caldazo.sqm.gi.service.spi.session;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote;
import com.caldazo.service.spi.session.SessionRemote;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.sqm.gi.service.spi.transfer.GI;
import com.caldazo.sqm.gi.util.GIManagementException;

import java.rmi.RemoteException;

public interface GIManagementRemote extends SessionRemote, ProvisioningAgentRemote
{
    public String getUIDeliminator() throws RemoteException;

    public String getDBDeliminator() throws RemoteException;

    /**
     * context is in DB-delimiter form; the implementation returns null when no GI has it.
     */
    public GI getGI(String context, SecurityContext securityContext)
        throws GIManagementException, RemoteException;

    public GI createGI(GI gi, SecurityContext securityContext)
        throws GIManagementException, RemoteException;

    public EntityValueIterator getAllGIs() throws GIManagementException, RemoteException;
}
