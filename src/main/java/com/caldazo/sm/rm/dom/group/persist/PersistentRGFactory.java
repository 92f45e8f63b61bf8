package com.caldazo.sm.rm.dom.group.persist;

import com.caldazo.persist.GenericPersistentFactory;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.spi.Persistent;

/**
 * Class to produce a new instance of a PersistentResourceGroup
 */
public class PersistentRGFactory extends GenericPersistentFactory
{
    /**
     * Construct a new Persistent Resource Group
     * @return The new persistent resource group object
     */
    public Persistent getNewPersistent() throws PersistenceException
    {
        // Always returns a new, unpopulated group; content is filled in by the caller.
        return new PersistentResourceGroup();
    }
}
