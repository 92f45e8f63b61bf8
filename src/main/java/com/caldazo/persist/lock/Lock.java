package com.caldazo.persist.lock;

import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.persist.peer.PersistentPeer;
import com.caldazo.persist.spi.Persistent;
import com.caldazo.persist.util.Content;
import com.caldazo.transaction.common.TransactionException;

/**
 * The unit of work of a session: the persistent objects created, changed and deleted under it
 * are written by save, put back by abort, and let go by release.
 */
public interface Lock {

    /**
     * Takes a persistent object for change.
     */
    void lock(Persistent persistent) throws LockNotGrantedException;

    /**
     * The object is written as a new row on save.
     */
    void create(Persistent persistent) throws PersistenceException;

    /**
     * The object's row is deleted on save; abort can put the object back.
     */
    void delete(Persistent persistent) throws PersistenceException;

    /**
     * Deletes the rows of a type whose fields equal those of the content (the PKUID alone when
     * the content has one).
     */
    void delete(String persistentName, Content content) throws PersistenceException;

    /**
     * Deletes every row the filter selects; an empty filter text selects every row.
     */
    void delete(String persistentName, FilterExpression filter) throws PersistenceException;

    /**
     * The persistent object of a type with the given primary key, read when not yet held.
     */
    Persistent findByPK(String persistentName, Object key) throws PersistenceException;

    /**
     * Writes the recorded changes through the peer.
     */
    void save() throws PersistenceException, TransactionException;

    /**
     * Puts the objects back as they were before the lock took them and rolls the peer back.
     */
    void abort() throws PersistenceException;

    /**
     * Lets go of every object this lock holds without writing anything.
     */
    void release();

    /**
     * The peer the lock writes through.
     */
    PersistentPeer getPersistentPeer();
}
