package com.caldazo.persist.container;

import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.lightweight.container.LightContainer;

/**
 * Makes containers that keep no persistent objects, for types written in bulk.
 */
public class ContentContainerFactory implements ContainerFactory {

    /**
     * A new LightContainer on every call.
     */
    public Container getContainer() throws PersistenceException {
        return new LightContainer();
    }
}
