/*
 * Each call gives a new, empty PersistentContainer, so containers made here never share a cache.
 */
package com.caldazo.persist.container;

import com.caldazo.persist.PersistenceException;

/**
 * Makes caching containers.
 */
public class PersistentContainerFactory implements ContainerFactory {

    public Container getContainer() throws PersistenceException {
        return new PersistentContainer();
    }
}
