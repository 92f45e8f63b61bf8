package com.caldazo.jdbc.session;

/**
 * The session broker.
 */
public class SessionBroker extends SessionManager {
    // **********************************************************************
    // * M E M B R E S
    // **********************************************************************
    /**
     * The session broker.
     */
    private static SessionBroker services = new SessionBroker();

    // **********************************************************************
    // * A C C E S S E U R S
    // **********************************************************************
    /**
     * Constructor of the session broker.
     */
    private SessionBroker () {
    }
    /**
     * Returns the session broker.
     * @return the session broker.
     */
    public static SessionBroker getSessionBroker() {
        // The single instance is created eagerly when the class loads, so every caller shares one
        // session table.
        return services;
    }
}
