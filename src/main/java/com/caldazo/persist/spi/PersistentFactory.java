package com.caldazo.persist.spi;

import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.util.Content;

/**
 * Makes the persistent objects of a type.
 */
public interface PersistentFactory {

    /**
     * A new, empty persistent object.
     */
    Persistent getInstance() throws PersistenceException;

    /**
     * A persistent object holding content read from the database.
     */
    Persistent restore(String persistentName, Content content) throws PersistenceException;
}
