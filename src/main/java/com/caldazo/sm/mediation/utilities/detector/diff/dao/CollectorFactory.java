/*
 * Factory that the persistence layer calls for empty Collector instances; CollectorDescriptor
 * registers it.
 */
package com.caldazo.sm.mediation.utilities.detector.diff.dao;

import com.caldazo.persist.GenericPersistentFactory;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.spi.Persistent;

public class CollectorFactory extends GenericPersistentFactory {

    public Persistent getNewPersistent() throws PersistenceException {
        return new Collector();
    }

}
