/*
 * Client-side interface of the party session, offering every party.
 */
package com.caldazo.slm.party.service.spi.session;

import com.caldazo.service.OMException;
import com.caldazo.service.spi.session.SessionLocal;
import com.caldazo.service.spi.transfer.EntityValueIterator;

import java.rmi.RemoteException;

/**
 * Local side of the party management session "Party".
 */
public interface PartyManagementLocal extends SessionLocal {

    /**
     * Gives all parties as an iterator of entity values.
     */
    public EntityValueIterator getAllParties() throws OMException, RemoteException;
}
