package com.caldazo.jdbc.session;

import com.caldazo.jdbc.session.xml.SessionXMLBroker;
import com.caldazo.jdbc.session.xml.SessionXMLReader;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.util.XMLReader;

/**
 * All user sessions are built by using an XML file containing
 * identifier and director session name. The session manager builds 
 * the user session depending on an XML file or retrieves the existing session.
 */
public class SessionManager {
    // **********************************************************************
    // * M E M B R E S
    // **********************************************************************
    /**
     * The list of sessions.
     */
    protected Sessions sessions = null;
    /**
     * The category manager.
     */
    protected CTLogger category = null;

    // **********************************************************************
    // * A C C E S S E U R S
    // **********************************************************************
    /**
     * Constructor of the session manager.
     */
    public SessionManager () {
        // Crée la liste des sessions utilisateurs.
        this.sessions = new Sessions();
        // Crée le gestionnaire de traces.
        this.category = LoggingManager.getLogger(this.getClass());
    }
    /**
     * Adds a user session.
     * @param session the user session.
     * @throws SessionException if the session is invalid or is already exist.
     */
    public void addSession(Session session) throws SessionException {
        // The duplicate check and the insert happen under the same lock, so two threads cannot
        // both add the same identifier.
        if (session == null) {
            this.category.error(201);
            throw new SessionException("The session is null."); 
        } else {
            // Every access to sessions in this class locks the same object. Sessions has no
            // locking of its own.
            synchronized (this.sessions) {
                // Obtient l'identifiant.
                SessionIdentifier identifier = session.getSessionId();
                // Recherche la présence de la session.
                Session localSession = this.sessions.lookup(identifier);
                // Teste la présence de la session.
                if (localSession != null) {
                    // Génère un message pour l'exception.
                    Object [] parameters = new Object [] {
                        identifier.toString()
                    };
                    // Traces l'exception.
                    String message = this.category.error(202, parameters);
                    // Lève l'exception.
                    throw new SessionException(message);
                }
                // Ajoute la session.
                this.sessions.add(session);
            }
        }
    }
    /**
     * Loads the session.
     * @param configuration the name of the file which contains the configuration fo the session.
     * @return the loaded session.
     * @throws SessionException if an error occurs when loading the session.
     */
    public Session loadSession(String configuration) throws SessionException {
        // The session returned by this method is not registered. The caller must pass it to
        // addSession.
        try {
            // Crée le parser.
            SessionXMLReader reader  = new SessionXMLReader();
            // Parse le fichier session (a class path resource or file:path, as the files it names)
            java.io.InputStream stream = XMLReader.open(configuration);
            try {
                reader.parse(stream);
            } finally {
                stream.close();
            }
            // Obtient le broker.
            SessionXMLBroker broker = reader.getSessionXMLBroker();
            // Retourne la session.
            return broker.getSession();
        }
        catch (java.io.IOException exception) {
            throw new SessionException (exception);
        }
        catch (ParsingException exception) {
            // Only the parse message is kept. Other runtime errors are passed through unwrapped.
            throw new SessionException (exception);
        }
    }
    /**
     * Removes the user session.
     * @param identifier the session identifier.
     * @return the removed session if exists.
     * @throws SessionException if the session identifier is null.
     */
    public Session removeSession(SessionIdentifier identifier) throws SessionException {
        // Supprime la session.
        synchronized (this.sessions) {
            // Supprime la session.
            return this.sessions.remove(identifier);
        }
    }
    /**
     * Returns a session by a session identifier.
     * @param identifier the identifier of the session.
     * @return the session if exists.
     * @throws SessionException if the session identifier is null.
     */
    public Session lookup(SessionIdentifier identifier) throws SessionException {
        // Obtient la session.
        synchronized (this.sessions) {
            // retourne la session.
            return this.sessions.lookup(identifier);
        }
    }
    /**
     * Returns whether if is registered or not in the table of
     * session managed by the broker.
     * @param identifier the identifier of the session.
     * @return true if the session is registered.
     * @throws SessionException if the session identifier is null.
     */
    public boolean isSessionRegistered(SessionIdentifier identifier) throws SessionException {
        // Registration means that lookup returns a non-null session.
        synchronized (this.sessions) {
            // Obtient la session.
            Session session = this.sessions.lookup(identifier);
            // Retourne un résultat.
            return (session == null ? false : true);
        }
    }
}
