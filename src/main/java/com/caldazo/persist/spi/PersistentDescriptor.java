package com.caldazo.persist.spi;

import com.caldazo.persist.container.ContainerFactory;
import com.caldazo.persist.util.ContentFactory;

/**
 * Describes a persistent type: its name, the relation it is written to, how its objects, keys,
 * contents and container are made.
 */
public interface PersistentDescriptor {

    /**
     * The ID of the KeyGeneratorFactory that supplies this type's primary keys, for example
     * HIGH/LOW.
     */
    String getKeyGeneratorFactoryID();

    boolean isPersisted();

    BusinessKeyGenerator getBusinessKeyGenerator();

    ContentFactory getContentFactory();

    String getPersistentName();

    String getContainerName();

    ContainerFactory getContainerFactory();

    String getPersistLocation();

    PersistentFactory getPersistentFactory();
}
