package com.caldazo.jdbc.session;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.HashMap;

/**
 * The list of session identifiers.
 */
public class SessionIdentifiers {
    // **********************************************************************
    // * M E M B R E S
    // **********************************************************************
    /**
     * The session identifiers.
     */
    protected HashMap identifiers = null;
    /**
     * The category manager.
     */
    protected CTLogger category = null;
    // **********************************************************************
    // * M E M B R E S
    // **********************************************************************
    /**
     * Constructor of the session identifiers.
     */
    public SessionIdentifiers () {
        // Crée le gestionnaire de traces.
        this.category = LoggingManager.getLogger(this.getClass());
        // Crée les identifiants de session.
        this.identifiers = new HashMap();
    }
    /**
     * Adds a session identifier.
     * @param identifier a session identifier. 
     * @throws SessionException if the session identifier is null.
     */
    public void add(SessionIdentifier identifier) throws SessionException {
        // Entries are keyed by the prefixed internal id. Adding a second identifier with the same
        // id silently replaces the first.
        if (identifier == null) {
            this.category.error(196);
            throw new SessionException("The session identifier is null."); 
        }
        // Obtient un clef pour le stockage.
        String key = identifier.getInternalId();
        // Stocke l'identifiant de session.
        this.identifiers.put(key, identifier);
    }
    /**
     * Removes the session identifier.
     * @param identifier the session identifier. 
     * @return the removed session identifier.
     * @throws SessionException if the session identifier is null.
     */
    public SessionIdentifier remove(SessionIdentifier identifier) throws SessionException {
        // The argument does not have to be the stored instance. Any identifier with the same
        // internal id matches.
        if (identifier == null) {
            this.category.error(197);
            throw new SessionException("The session identifier is null."); 
        }
        // Obtient un clef pour le stockage.
        String key = identifier.getInternalId();
        // Supprime l'identifiant.
        return (SessionIdentifier)this.identifiers.remove(key);
    }
    /**
     * Removes the session identifier.
     * @param identifier the session identifier. 
     * @return the removed session identifier.
     * @throws SessionException if the session identifier is null.
     */
    public SessionIdentifier remove(String identifier) throws SessionException {
        // The string must be the full prefixed id, as returned by getInternalId. A bare id that
        // lacks PREFIX never matches.
        if (identifier == null) {
            this.category.error(198);
            throw new SessionException("The session identifier is null."); 
        }
        // Supprime l'identifiant.
        return (SessionIdentifier)this.identifiers.remove(identifier);
    }
    /**
     * Lookups a session identifier.
     * @param identifier a session identifier. 
     * @return the session identifier.
     * @throws SessionException if the session identifier is null.
     */
    public SessionIdentifier lookup(SessionIdentifier identifier) throws SessionException {
        // This returns the stored instance, which Sessions then uses as its map key.
        if (identifier == null) {
            this.category.error(199);
            throw new SessionException("The session identifier is null."); 
        }
        // Obtient un clef pour le stockage.
        String key = identifier.getInternalId();
        // Recherche l'identifiant de session.
        return (SessionIdentifier)this.identifiers.get(key);
    }
    /**
     * Lookups a session identifier.
     * @param identifier a session identifier. 
     * @return the session identifier.
     * @throws SessionException if the session identifier is null.
     */
    public SessionIdentifier lookup(String identifier) throws SessionException {
        // As with remove(String), the key must include PREFIX.
        if (identifier == null) {
            this.category.error(200);
            throw new SessionException("The session identifier is null."); 
        }
        // La clef utilisée est l'identifiant.
        String key = identifier;
        // Recherche l'identifiant de session.
        return (SessionIdentifier)this.identifiers.get(key);
    }
}
