package com.caldazo.jdbc.session;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * The identifier of the session.
 */
public class SessionIdentifier {
    // **********************************************************************
    // * C O N S T A N T E S
    // **********************************************************************
    /**
     * The prefix of the internal identifier.
     */
    public static final String PREFIX = "caldazo:session:";

    // **********************************************************************
    // * M E M B R E S
    // **********************************************************************
    /**
     * The category manager.
     */
    protected CTLogger category = null;
    /**
     * The internal identifier.
     */
    protected String internalId = null;

    // **********************************************************************
    // * M E M B R E S
    // **********************************************************************
    /**
     * Constructor of the session identifier.
     * @param identifier the identifier of the session.
     * @throws SessionException if the session identifier is invalid.
     */
    public SessionIdentifier(String identifier) throws SessionException {
        // Crée le gestionnaire de traces.
        this.category = LoggingManager.getLogger(this.getClass());
        // The logger must exist before this call because a rejected identifier is logged.
        this.setInternalId(identifier);
    }
    /**
     * Returns the internal identifier of the user session.
     * @return the internal identifier of the user session.
     */
    public String getInternalId() {
        return this.internalId;
    }
    /**
     * Stores the internal identifier.
     * @param internalId the session identifier.
     * @throws SessionException if the session identifier is invalid.
     */
    private void setInternalId(String internalId) throws SessionException {
        // Null and empty identifiers are refused. Any other string, including whitespace, is
        // accepted.
        if (internalId == null) {
            this.category.error(194);
            throw new SessionException("The session identifier is null."); 
        }
        if (internalId.length() == 0) {
            this.category.error(195);
            throw new SessionException("The session identifier is empty."); 
        }
        // The stored value always starts with PREFIX. For example "abc" becomes
        // "caldazo:session:abc".
        StringBuffer id = new StringBuffer();
        id.append(PREFIX);
        id.append(internalId);
        this.internalId = id.toString();
    }
    /**
     * Returns the identifier represented as String.
     * @return the identifier represented as String.
     */
    public String toString() {
        // This is the prefixed form, which is also the key SessionIdentifiers stores under.
        return this.getInternalId();
    }
    /**
     * Returns the session identifier.
     * @param sessionId the identifier of the session. 
     * @return the session identifier.
     * @throws SessionException if the identifier of the session is null.
     */
    public static SessionIdentifier getSessionIdentifier(String sessionId) throws SessionException {
        // An empty string is not rejected here, but the constructor rejects null or empty
        // input, so "" is refused there.
        if (sessionId == null) {
            throw new SessionException("The session identifier is null"); 
        }
        // The constructor adds PREFIX, so "abc" gives "caldazo:session:abc". This is
        // equal to new SessionIdentifier("abc").
        return new SessionIdentifier(sessionId);
    }
}
