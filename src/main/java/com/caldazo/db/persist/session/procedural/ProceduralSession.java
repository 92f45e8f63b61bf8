package com.caldazo.db.persist.session.procedural;

import com.caldazo.db.jdbc.connection.GenericConnection;
import com.caldazo.db.jdbc.procedure.StoredProcedure;
import com.caldazo.db.jdbc.session.DatabaseSession;
import com.caldazo.db.persist.PersistenceException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.transaction.common.Resource;
import com.caldazo.transaction.common.ResourceException;
import com.caldazo.transaction.common.Transaction;
import com.caldazo.transaction.common.TransactionContext;
import com.caldazo.transaction.common.TransactionException;
import com.caldazo.transaction.flat.FlatTransactionFactory;

import java.sql.Array;
import java.util.Map;

/**
 * Runs the stored procedures a session file declares, by name, over one connection. The values
 * go in and come out as maps keyed by parameter name. Without a transaction, each call is
 * committed as the connection's auto-commit does.
 */
public class ProceduralSession {

    protected final CTLogger category = LoggingManager.getLogger(this.getClass());
    protected final DatabaseSession database;
    protected GenericConnection connection;

    /**
     * Made only by ProceduralSessionFactory, inside the package.
     */
    ProceduralSession(DatabaseSession database, GenericConnection connection) throws PersistenceException {
        if (connection == null) {
            throw new PersistenceException("No connection is available.");
        }
        this.database = database;
        this.connection = connection;
    }

    /**
     * Runs a procedure with the given input values and returns its output values.
     */
    public synchronized Map execute(String name, Map values) throws PersistenceException {
        if (this.connection == null) {
            throw new PersistenceException("The session is closed.");
        }
        try {
            StoredProcedure procedure = this.connection.getStoredProcedure(name);
            if (procedure == null) {
                throw new PersistenceException("No procedure " + name + " is declared.");
            }
            if (this.category.isDebug3On()) {
                this.category.debug3("Procedure " + name + " with " + values);
            }
            return procedure.execute(values);
        } catch (PersistenceException exception) {
            throw exception;
        } catch (Exception exception) {
            throw new PersistenceException(exception);
        }
    }

    /**
     * An SQL array of a declared collection type holding the given elements.
     */
    public synchronized Array makeArray(String type, Object[] elements) throws PersistenceException {
        try {
            return this.connection.makeArray(type, elements);
        } catch (Exception exception) {
            throw new PersistenceException(exception);
        }
    }

    /**
     * Starts a transaction: the calls up to its commit or rollback are committed or rolled back
     * together.
     */
    public synchronized Transaction beginTransaction() throws TransactionException {
        if (this.connection == null) {
            throw new TransactionException("The session is closed.");
        }
        // Nothing here turns auto-commit back on. After the transaction, calls are committed only
        // by a further transaction.
        this.connection.setAutoCommit(false);
        // A new flat transaction per call, with this connection as its one resource.
        Transaction transaction = new FlatTransactionFactory().getTransaction();
        try {
            transaction.enlistResource(new ConnectionResource(this.connection));
        } catch (ResourceException exception) {
            throw new TransactionException(exception);
        }
        return transaction;
    }

    /**
     * Gives the connection back to the pool.
     */
    public synchronized void close() {
        // Closing twice does nothing. A closed session then rejects execute and beginTransaction.
        if (this.connection != null) {
            this.database.release(this.connection);
            this.connection = null;
        }
    }

    /**
     * Commits or rolls back the connection with its transaction.
     */
    private static final class ConnectionResource implements Resource {

        private final GenericConnection connection;

        ConnectionResource(GenericConnection connection) {
            this.connection = connection;
        }

        /**
         * Nothing to prepare: the connection commits in one step.
         */
        public void prepare(TransactionContext context) {
        }

        public void commit(TransactionContext context) throws ResourceException {
            try {
                this.connection.commit();
            } catch (Exception exception) {
                throw new ResourceException(exception);
            }
        }

        public void rollback(TransactionContext context) throws ResourceException {
            try {
                this.connection.rollback();
            } catch (Exception exception) {
                throw new ResourceException(exception);
            }
        }
    }
}
