package com.caldazo.persist.container;

import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.spi.Persistent;
import com.caldazo.persist.spi.PersistentFactory;
import com.caldazo.persist.util.Content;
import com.caldazo.persist.util.Contents;

import java.util.List;

/**
 * Holds the persistent objects of one type that a session has created or read.
 */
public interface Container {

    /**
     * The factory makes the objects for rows the container does not yet hold.
     */
    void setPersistentFactory(PersistentFactory factory);

    /**
     * The persistent objects for contents read from the database.
     */
    List find(String persistentName, Contents contents) throws PersistenceException;

    /**
     * The held persistent object whose key fields the given content holds, or null.
     */
    Persistent findByPK(Content key) throws PersistenceException;

    /**
     * The object must have a PKUID for a container that keeps objects by key.
     */
    void add(Persistent persistent) throws PersistenceException;

    /**
     * Returns the removed object, or null when none was held.
     */
    Persistent remove(Persistent persistent);
}
