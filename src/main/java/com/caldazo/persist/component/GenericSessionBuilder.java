package com.caldazo.persist.component;

import com.caldazo.jdbc.relation.dictionary.Schema;
import com.caldazo.jdbc.relation.dictionary.SchemaBroker;
import com.caldazo.jdbc.relation.dictionary.SchemaNameSpace;
import com.caldazo.jdbc.session.Session;
import com.caldazo.jdbc.session.SessionManager;
import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.lock.LockFactory;
import com.caldazo.persist.peer.PersistentPeerFactory;
import com.caldazo.persist.relational.PersistentMapping;
import com.caldazo.persist.relational.SchemaMapping;
import com.caldazo.persist.relational.peer.prepared.PreparedBatchPeerFactory;
import com.caldazo.persist.server.Server;
import com.caldazo.persist.session.SessionException;
import com.caldazo.persist.session.UnsyncSession;
import com.caldazo.persist.spi.PersistentDescriptor;

/**
 * Builds the persistence of a database session file: reads the file (connection, pool,
 * relations), maps the persistent types registered on it to the relations of the file's schema,
 * and makes the server its persistence sessions share. Subclasses choose their peers by
 * overriding getPersistentPeerFactory.
 */
public class GenericSessionBuilder {

    /** The number of peers of the server when none is given. */
    public static final int DEFAULT_PEERS = 1;

    protected CTLogger category = null;
    protected Session session = null;
    protected PersistentMapping mapping = null;
    protected Server server = null;

    public GenericSessionBuilder(String sessionFile) throws PersistenceException, CTIllegalArgumentException {
        // Uses one peer.
        this(sessionFile, DEFAULT_PEERS);
    }

    /**
     * @param sessionFile the database session file, a class path resource or file:path.
     * @param peers the number of peers (database connections) the sessions share.
     */
    public GenericSessionBuilder(String sessionFile, int peers)
            throws PersistenceException, CTIllegalArgumentException {
        // The logger is set first so that failures in the steps below can be logged.
        this.category = LoggingManager.getLogger(this.getClass());
        if (sessionFile == null || sessionFile.length() == 0) {
            throw new CTIllegalArgumentException("The session file is null or empty.");
        }
        // A value of 0 or less is rejected before the session file is read.
        if (peers < 1) {
            throw new CTIllegalArgumentException("The number of peers must be positive: " + peers);
        }
        try {
            this.session = new SessionManager().loadSession(sessionFile);
            String user = this.session.getConnectionDataSource().getUser();
            // The schema is looked up in the namespace of the connection user, so relations must
            // have been declared for that user.
            Schema schema = SchemaBroker.getSchemaBroker().lookup(SchemaNameSpace.getNameSpace(user));
            if (schema == null) {
                throw new PersistenceException("No relations are declared for " + user + " in " + sessionFile);
            }
            this.mapping = new SchemaMapping(schema);
        } catch (PersistenceException exception) {
            // The framework's own exceptions pass through unchanged; any other exception is logged
            // and wrapped with its message.
            throw exception;
        } catch (Exception exception) {
            this.category.error(exception);
            throw new PersistenceException(exception);
        }
        // getPersistentPeerFactory is overridable and runs here, before a subclass's own fields
        // are initialised, so an override should use only its arguments. Failures at this point
        // are neither logged nor wrapped.
        this.server = new Server(this.getPersistentPeerFactory(this.session, this.mapping), this.mapping, peers);
    }

    /**
     * Makes the peers of the server; prepared batch peers by default.
     */
    public PersistentPeerFactory getPersistentPeerFactory(Session session, PersistentMapping mapping)
            throws PersistenceException {
        return new PreparedBatchPeerFactory(session, mapping);
    }

    public void register(PersistentDescriptor descriptor) throws PersistenceException {
        // The descriptor is registered into the same mapping the server was built with.
        this.mapping.register(descriptor);
    }

    public PersistentMapping getPersistentMapping() {
        return this.mapping;
    }

    public Session getDatabaseSession() {
        return this.session;
    }

    /**
     * A new session with a lock of the given factory.
     */
    public com.caldazo.persist.session.Session getPersistenceSession(LockFactory factory)
            throws SessionException {
        // Every call makes a new session on the one shared server.
        return new UnsyncSession(factory, this.server);
    }

    /**
     * Commits and closes the peers, then logs out of the database session.
     */
    public void close() {
        // The server is closed before logout, so its peers can commit while the database session
        // is still open.
        this.server.close();
        this.session.logout();
    }
}
