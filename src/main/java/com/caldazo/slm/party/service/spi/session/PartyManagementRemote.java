/*
 * Server-side interface of the party session, with the same party call as the local side.
 */
package com.caldazo.slm.party.service.spi.session;

import com.caldazo.service.OMException;
import com.caldazo.service.spi.session.SessionRemote;
import com.caldazo.service.spi.transfer.EntityValueIterator;

import java.rmi.RemoteException;

/**
 * Remote side of the party management session "Party".
 */
public interface PartyManagementRemote extends SessionRemote {

    /**
     * Returns every party the session holds as an entity value iterator.
     */
    public EntityValueIterator getAllParties() throws OMException, RemoteException;
}
