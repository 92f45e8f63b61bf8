package com.caldazo.jdbc.session;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.HashMap;

/**
 * Associates a Session identifier to HashMap containing the session data.
 */
public class Sessions {
    // **********************************************************************
    // * M E M B R E S
    // **********************************************************************
    /**
     * The session identifiers.
     */
    protected SessionIdentifiers identifiers = null;
    /**
     * The list of session.
     */
    protected HashMap sessions = null;
    /**
     * The category manager.
     */
    protected CTLogger category = null;

    // **********************************************************************
    // * M E M B R E S
    // **********************************************************************
    /**
     * Constructor of the session objects.
     */
    public Sessions () {
        // Crée le gestionnaire de traces.
        this.category = LoggingManager.getLogger(this.getClass());
        // Crée la liste des identifiants de session.
        this.identifiers = new SessionIdentifiers();
        // Crée la liste des sessions utilisateurs.
        this.sessions = new HashMap();
    }
    /**
     * Adds a user session.
     * @param session the user session.
     * @throws SessionException if the session is invalid.
     */
    public void add(Session session) throws SessionException {
        // An existing entry with the same internal id is removed first, so the two maps never hold
        // stale pairs.
        if (session == null) {
            this.category.error(203);
            throw new SessionException("The session reference is null."); 
        }
        // Obtient l'identifiant de la session.
        SessionIdentifier identifier = session.getSessionId();
        // Supprime l'identifiant et la session.
        this.remove(identifier);
        // Ajoute l'indentifiant à la liste des indentifiants de session.
        this.identifiers.add(identifier);
        // Ajoute la session.
        this.sessions.put(identifier, session);
    }
    /**
     * Removes a user session.
     * @param identifier the session identifier.
     * @return the user session associated to the identifier.
     * @throws SessionException if the session identifier is null.
     */
    public Session remove(SessionIdentifier identifier) throws SessionException {
        // Recherche l'identifiant de session enregistré.
        SessionIdentifier sessionId = this.identifiers.lookup(identifier);
        // The sessions map is keyed by the stored identifier instance. SessionIdentifier does not
        // override equals or hashCode, so only that exact instance finds the session.
        if (sessionId == null) {
            return null;
        } else {
            // The identifier is removed from both maps, so they stay in step.
            this.identifiers.remove(sessionId);
            return (Session)this.sessions.remove(sessionId);
        }
    }
    /**
     * Removes a user session.
     * @param identifier the session identifier.
     * @return the user session associated to the identifier.
     * @throws SessionException if the session identifier is null.
     */
    public Session remove(String identifier) throws SessionException {
        // Recherche l'identifiant de session enregistré.
        SessionIdentifier sessionId = this.identifiers.lookup(identifier);
        // The argument must be the full prefixed id.
        if (sessionId == null) {
            return null;
        } else {
            // This removes by the same string that the lookup found, so it is the same entry.
            this.identifiers.remove(identifier);
            return (Session)this.sessions.remove(sessionId);
        }
    }
    /**
     * Returns the user session.
     * @param identifier the session identifier. 
     * @return the user session associated to the identifier.
     * @throws SessionException if the session identifier is null.
     */
    public Session lookup(SessionIdentifier identifier) throws SessionException {
        // Recherche l'identifiant de session enregistré.
        SessionIdentifier sessionId = this.identifiers.lookup(identifier);
        // The caller's identifier is first resolved to the stored instance, because the sessions
        // map uses identity keys.
        if (sessionId == null) {
            return null;
        } else {
            return (Session)this.sessions.get(sessionId);
        }
    }
    /**
     * Returns the user session.
     * @param identifier the session identifier.
     * @return the user session associated to the identifier.
     * @throws SessionException if the session identifier is null.
     */
    public Session lookup(String identifier) throws SessionException {
        // Recherche l'identifiant de session enregistré.
        SessionIdentifier sessionId = this.identifiers.lookup(identifier);
        if (sessionId == null) {
            return null;
        } else {
            return (Session)this.sessions.get(sessionId);
        }
    }
}
