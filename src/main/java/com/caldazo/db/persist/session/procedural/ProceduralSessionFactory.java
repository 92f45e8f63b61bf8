package com.caldazo.db.persist.session.procedural;

import com.caldazo.db.jdbc.session.DatabaseSession;
import com.caldazo.db.persist.PersistenceException;

/**
 * Makes procedural sessions over the connections of one database session.
 */
public class ProceduralSessionFactory {

    protected final DatabaseSession database;

    public ProceduralSessionFactory(DatabaseSession database) throws PersistenceException {
        if (database == null) {
            throw new PersistenceException("The database session is null.");
        }
        this.database = database;
    }

    /**
     * A session over a connection of its own.
     */
    public ProceduralSession makeSession() throws PersistenceException {
        try {
            // Each session takes a connection of its own from the pool and holds it until its
            // close.
            return new ProceduralSession(this.database, this.database.getConnection());
        } catch (PersistenceException exception) {
            throw exception;
        } catch (Exception exception) {
            throw new PersistenceException(exception);
        }
    }

    /**
     * Closes the database session and its pool.
     */
    public void close() {
        // The check keeps the database session from being closed twice.
        if (!this.database.isClosed()) {
            this.database.close();
        }
    }
}
