/*
 * Supplies blank ManagedTechnologyCategory instances to the persistence layer; ManagedTCDescriptor
 * installs this factory as its persistent factory.
 */
package com.caldazo.sm.rm.dom.technology.persist;

import com.caldazo.persist.GenericPersistentFactory;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.spi.Persistent;

/**
 * Creates ManagedTechnologyCategory instances.
 */
public class ManagedTCFactory extends GenericPersistentFactory
{
    /**
     * Create a new managed technology category
     */
    public Persistent getNewPersistent() throws PersistenceException
    {
        // Each call returns a new instance built by the no-argument constructor.
        ManagedTechnologyCategory mtc = new ManagedTechnologyCategory();
        return mtc;
    }

}
