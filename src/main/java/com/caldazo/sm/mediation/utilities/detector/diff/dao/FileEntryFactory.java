/*
 * Factory that the persistence layer calls for empty FileEntry instances; FileEntryDescriptor
 * registers it.
 */
package com.caldazo.sm.mediation.utilities.detector.diff.dao;

import com.caldazo.persist.GenericPersistentFactory;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.spi.Persistent;

public class FileEntryFactory extends GenericPersistentFactory {

    public Persistent getNewPersistent() throws PersistenceException {
        return new FileEntry();
    }

}
