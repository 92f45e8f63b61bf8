/*
 * Client-side contract of the GI session, joined with the local provisioning agent contract.
 * SESSION_URN and SESSION_DN name the session for both halves, and the remote contract's GI lookup
 * and insert are not offered here.
 */
package com.caldazo.sqm.gi.service.spi.session;

import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentLocal;
import com.caldazo.service.spi.session.SessionLocal;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.sqm.gi.util.GIManagementException;

public interface GIManagementLocal extends SessionLocal, ProvisioningAgentLocal
{
    public static final String SESSION_DN  = "default";
    public static final String SESSION_URN = "GI";

    public String getUIDeliminator() throws GIManagementException;

    public String getDBDeliminator() throws GIManagementException;

    public EntityValueIterator getAllGIs() throws GIManagementException;
}
