package com.caldazo.persist.container;

import com.caldazo.persist.PersistenceException;

/**
 * Makes the container of a persistent type.
 */
public interface ContainerFactory {

    /**
     * Each shown factory returns a new container on every call.
     */
    Container getContainer() throws PersistenceException;
}
