/*
 * Gives UnsyncLock what it replays on save: insert, update and delete write one row from a
 * content, and delete by filter removes every matching row. find returns rows as Contents for a
 * container to turn into objects. executeCommit, rollback and close end the transaction and the
 * connection.
 */
package com.caldazo.persist.peer;

import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.persist.util.Content;
import com.caldazo.persist.util.Contents;
import com.caldazo.transaction.common.TransactionException;

/**
 * Reads and writes the rows of the persistent types over one database connection.
 */
public interface PersistentPeer {

    /**
     * UnsyncLock passes the result straight to a container's find.
     */
    Contents find(String persistentName, FilterExpression filter) throws PersistenceException;

    void insert(String persistentName, Content content) throws PersistenceException;

    void update(String persistentName, Content content) throws PersistenceException;

    void delete(String persistentName, Content content) throws PersistenceException;

    void delete(String persistentName, FilterExpression filter) throws PersistenceException;

    void executeCommit() throws TransactionException;

    void rollback() throws TransactionException;

    void close();
}
