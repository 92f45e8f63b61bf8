package com.caldazo.persist.session;

import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.container.Container;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.persist.lock.Lock;
import com.caldazo.persist.peer.PersistentPeer;
import com.caldazo.persist.relational.PersistentMapping;
import com.caldazo.persist.spi.Persistent;
import com.caldazo.persist.util.Content;
import com.caldazo.transaction.common.TransactionException;

import java.util.Collection;

/**
 * The work a client does on persistent objects: create, find and delete them, change them
 * under the session's lock, then save (or abort) and release.
 */
public interface Session {

    /**
     * Makes a new persistent from the content and adds it to the session; it is written on save.
     */
    Persistent create(String persistentName, Content content) throws PersistenceException;

    Collection find(String persistentName) throws PersistenceException;

    Collection find(String persistentName, FilterExpression filter) throws PersistenceException;

    Persistent findByPK(String persistentName, Object key) throws PersistenceException;

    /**
     * Deletes every row the filter selects; a null filter selects all rows of the type.
     */
    void delete(String persistentName, FilterExpression filter) throws PersistenceException;

    void delete(String persistentName, Content content) throws PersistenceException;

    /**
     * Writes the changes made under the lock, then commits the peer's pending writes.
     */
    void save() throws PersistenceException, TransactionException;

    void abort() throws PersistenceException;

    void release();

    Lock getLock();

    /**
     * The container of a persistent type.
     */
    Container lookup(String persistentName) throws PersistenceException;

    /**
     * The peer may be shared with other sessions of the same server.
     */
    PersistentPeer getPersistentPeer();

    PersistentMapping getPersistentMapping();
}
