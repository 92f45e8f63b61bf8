/*
 * Supplies FileEntryContainer instances; FileEntryDescriptor registers this as its container
 * factory, so file entries are restored through that container.
 */
package com.caldazo.sm.mediation.utilities.detector.diff.dao;

import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.container.Container;
import com.caldazo.persist.container.ContainerFactory;

public class FileEntryContainerFactory implements ContainerFactory {

    public Container getContainer() throws PersistenceException {
        return new FileEntryContainer();
    }

}
