package com.caldazo.service.spi.registrar;

import com.caldazo.service.OMException;
import com.caldazo.service.spi.session.Session;

/**
 * Where clients find sessions, by session URN and server DN.
 */
public interface SessionLocator {

    /**
     * The server DN is matched without regard to case.
     */
    public Session lookupSession(String sessionURN, String serverDN) throws OMException;
}
