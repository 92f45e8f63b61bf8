package com.caldazo.db.persist.config;

import com.caldazo.db.jdbc.config.DBSessionConfiguration;
import com.caldazo.db.persist.PersistenceException;
import com.caldazo.db.persist.session.procedural.ProceduralSessionFactory;

/**
 * The configuration of a procedural persistence: the database session file (connection, pool,
 * types, relations and procedures) it is read from.
 */
public class Configuration {

    protected final String sessionFile;

    public Configuration(String sessionFile) {
        // Checked at construction, before any file is read.
        if (sessionFile == null || sessionFile.length() == 0) {
            throw new IllegalArgumentException("The session file is null or empty.");
        }
        this.sessionFile = sessionFile;
    }

    /**
     * Reads the session file and opens its database session.
     */
    public ProceduralSessionFactory buildProceduralSessionFactory() throws PersistenceException {
        try {
            // Each call reads the session file again and builds a new pool and session.
            return new ProceduralSessionFactory(new DBSessionConfiguration(this.sessionFile).buildSession());
        } catch (Exception exception) {
            throw new PersistenceException(exception);
        }
    }
}
