/*
 * Lets a server publish its remote sessions for clients to find, and withdraw them again.
 */
package com.caldazo.service.spi.registrar;

import com.caldazo.service.OMException;
import com.caldazo.service.spi.session.SessionRemote;

/**
 * Where servers publish their sessions.
 */
public interface SessionRegistry {

    public void registerSession(SessionRemote session) throws OMException;

    public void unregisterSession(SessionRemote session) throws OMException;
}
