/*
 * Restores a fresh persistent object for every content handed to find and keeps no reference to
 * it, so reading the same row twice gives two distinct objects. Because nothing is held, findByPK
 * and remove always return null, and add only attaches this container to the object.
 * setPersistentFactory must be called before find.
 */
package com.caldazo.persist.lightweight.container;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.container.Container;
import com.caldazo.persist.spi.Persistent;
import com.caldazo.persist.spi.PersistentFactory;
import com.caldazo.persist.util.Content;
import com.caldazo.persist.util.Contents;

import java.util.ArrayList;
import java.util.List;

/**
 * A container that keeps nothing: each read makes new persistent objects.
 */
public class LightContainer implements Container {

    protected PersistentFactory factory = null;
    protected CTLogger category = LoggingManager.getLogger(this.getClass());

    public void setPersistentFactory(PersistentFactory factory) {
        this.factory = factory;
    }

    public List find(String persistentName, Contents contents) throws PersistenceException {
        if (contents == null) {
            throw new PersistenceException("The list of data is null.");
        }
        List result = new ArrayList();
        for (int i = 0, size = contents.size(); i < size; i++) {
            Persistent persistent = this.factory.restore(persistentName, contents.get(i));
            persistent.setContainer(this);
            result.add(persistent);
        }
        return result;
    }

    /**
     * Always null, so for types using this container UnsyncLock's delete by content queues a row
     * delete, and its findByPK reads the database on every call.
     */
    public Persistent findByPK(Content key) throws PersistenceException {
        return null;
    }

    public void add(Persistent persistent) throws PersistenceException {
        persistent.setContainer(this);
    }

    public Persistent remove(Persistent persistent) {
        return null;
    }
}
