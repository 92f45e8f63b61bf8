/*
 * Caches persistent objects by PKUID so that repeated reads of one row give one shared object.
 * find turns each read content into a persistent object: it reuses the object already held under
 * the content's PKUID, and otherwise restores one through the factory, so setPersistentFactory
 * must be called before any find. add and remove keep the map in step with objects created or
 * deleted elsewhere. findByPK answers from the map alone and never reads the database.
 */
package com.caldazo.persist.container;

import com.caldazo.persist.BasePersistent;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.spi.Persistent;
import com.caldazo.persist.spi.PersistentFactory;
import com.caldazo.persist.util.Content;
import com.caldazo.persist.util.Contents;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every persistent object it made by primary key, so a row read twice gives the same
 * object.
 */
public class PersistentContainer implements Container {

    protected Persistents persistents = new Persistents();
    protected PersistentFactory factory = null;

    public void setPersistentFactory(PersistentFactory factory) {
        this.factory = factory;
    }

    public List find(String persistentName, Contents contents) throws PersistenceException {
        if (contents == null) {
            throw new PersistenceException("The list of data is null.");
        }
        List result = new ArrayList();
        // The whole loop holds the map's monitor, the same one the synchronized Persistents
        // methods use, so two concurrent finds cannot both restore and cache an object for one
        // PKUID.
        synchronized (this.persistents) {
            for (int i = 0, size = contents.size(); i < size; i++) {
                Content content = contents.get(i);
                Persistent persistent = this.persistents.lookup(content.get(BasePersistent.PKUID));
                if (persistent == null) {
                    persistent = this.factory.restore(persistentName, content);
                    persistent.setContainer(this);
                    // An object restored without a PKUID is returned but not cached, so reading
                    // that row again gives a new object.
                    if (persistent.getPKUID() != null) {
                        this.persistents.add(persistent);
                    }
                }
                result.add(persistent);
            }
        }
        return result;
    }

    public Persistent findByPK(Content key) throws PersistenceException {
        if (key == null) {
            throw new PersistenceException("The key is null.");
        }
        return this.persistents.lookup(key.get(BasePersistent.PKUID));
    }

    public void add(Persistent persistent) throws PersistenceException {
        // Rejected because the map is keyed by PKUID, and keyless objects would overwrite one
        // another under the null key.
        if (persistent.getPKUID() == null) {
            throw new PersistenceException("The persistent has no PKUID.");
        }
        persistent.setContainer(this);
        this.persistents.add(persistent);
    }

    /**
     * Returns whatever was held under this object's PKUID, which may be another instance, or null.
     */
    public Persistent remove(Persistent persistent) {
        return this.persistents.remove(persistent.getPKUID());
    }
}
