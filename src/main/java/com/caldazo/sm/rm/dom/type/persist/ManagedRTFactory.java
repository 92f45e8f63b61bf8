/*
 * Supplies new, empty ManagedResourceType instances to the generic persistence layer;
 * ManagedRTDescriptor installs it as its persistent factory.
 */
package com.caldazo.sm.rm.dom.type.persist;

import com.caldazo.persist.GenericPersistentFactory;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.spi.Persistent;

/**
 * GenericPersistentFactory for {@link ManagedResourceType}
 */
public class ManagedRTFactory extends GenericPersistentFactory
{
    /**
     * <p>Constructor for ManagedRTFactory.</p>
     */
    public ManagedRTFactory()
    {
        super();
    }

    /** {@inheritDoc} */
    public Persistent getNewPersistent() throws PersistenceException
    {
        // Each call returns a fresh instance; nothing is cached.
        return new ManagedResourceType();
    }

}
