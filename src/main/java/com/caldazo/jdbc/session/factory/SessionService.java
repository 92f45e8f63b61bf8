package com.caldazo.jdbc.session.factory;

import com.caldazo.jdbc.session.DatabaseSession;
import com.caldazo.jdbc.session.Session;
import com.caldazo.jdbc.session.SessionException;
import com.caldazo.jdbc.session.SessionIdentifier;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * Retrieve a session associated to a session identifier.
 */
public class SessionService implements SessionFactory {
    // **********************************************************************
    // * M E M B R E S
    // **********************************************************************
    /**
     * The category manager.
     */
    protected CTLogger category = null;

    // **********************************************************************
    // * M E M B R E S
    // **********************************************************************
    /**
     * Constructor of the Session service.
     */
    public SessionService () {
        // Crée le gestionnaire de traces.
        this.category = LoggingManager.getLogger(this.getClass());
    }
    /**
     * Returns a session associated to a session identifier.
     * @param sessionId a session identifier.
     * @return a session.
     */
    public Session getSession(SessionIdentifier sessionId) throws SessionException {
         // Each call builds a new, unregistered session that has not logged in. No existing
         // session is looked up.
         if (sessionId == null) {
             this.category.error(204);
             throw new SessionException("The session identifier is null."); 
         } else {
             return new DatabaseSession(sessionId);
         }
    }
}
