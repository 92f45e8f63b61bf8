/*
 * Client-side proxy of the party session: it wraps the remote session given at construction and
 * forwards each call to it.
 */
package com.caldazo.slm.party.service.session;

import com.caldazo.service.OMException;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionLocal;
import com.caldazo.slm.party.service.spi.session.PartyManagementLocal;
import com.caldazo.slm.party.service.spi.session.PartyManagementRemote;
import com.caldazo.service.spi.transfer.EntityValueIterator;

import java.rmi.RemoteException;

/**
 * The client side of the party session.
 */
public class PartyManagerLocal extends GenericSessionLocal implements PartyManagementLocal {

    private static final long serialVersionUID = 1L;

    public PartyManagerLocal(String sessionURN, PartyManagementRemote session) throws OMIllegalArgumentException {
        super(sessionURN, session);
    }

    public EntityValueIterator getAllParties() throws OMException, RemoteException {
        // Casts the inherited session to PartyManagementRemote and returns its iterator unchanged,
        // passing on any OMException or RemoteException.
        return ((PartyManagementRemote) session).getAllParties();
    }
}
