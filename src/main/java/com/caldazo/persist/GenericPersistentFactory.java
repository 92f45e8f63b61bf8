/*
 * Makes persistent objects. restore gets one through getInstance and initialises it with the given
 * content marked CLEAN, that is, as read unchanged from the database. getInstance delegates to
 * getNewPersistent, so overriding getNewPersistent also changes the class restore returns.
 */
package com.caldazo.persist;

import com.caldazo.persist.spi.Persistent;
import com.caldazo.persist.spi.PersistentFactory;
import com.caldazo.persist.util.Content;

/**
 * Makes persistent objects through getNewPersistent, which subclasses override to return their
 * own persistent class.
 */
public class GenericPersistentFactory implements PersistentFactory {

    public GenericPersistentFactory() {
        super();
    }

    public Persistent getInstance() throws PersistenceException {
        return this.getNewPersistent();
    }

    public Persistent getNewPersistent() throws PersistenceException {
        return new BasePersistent();
    }

    public Persistent restore(String persistentName, Content content) throws PersistenceException {
        // Null content is rejected before any instance is made.
        if (content == null) {
            throw new PersistenceException("The content of " + persistentName + " is null.");
        }
        Persistent persistent = this.getInstance();
        persistent.initialise(persistentName, new PersistentState(content, PersistentState.CLEAN));
        return persistent;
    }
}
