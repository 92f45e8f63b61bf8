package com.caldazo.jdbc.session.factory;

import com.caldazo.jdbc.session.Session;
import com.caldazo.jdbc.session.SessionException;
import com.caldazo.jdbc.session.SessionIdentifier;

/**
 * Retrieve a session associated to a session identifier.
 */
public interface SessionFactory {
    /**
     * Returns a session associated to a session identifier.
     * @param sessionId a session identifier.
     * @return a session.
     */
    Session getSession(SessionIdentifier sessionId) throws SessionException;
}
