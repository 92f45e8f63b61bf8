/*
 * Describes how Collector records are persisted. It sets their entity name, container and factory,
 * and CollectorFactory creates new instances. PERSISTENT_NAME serves as the entity name, the
 * persist location and the relation name.
 */
package com.caldazo.sm.mediation.utilities.detector.diff.dao;

import com.caldazo.persist.PKUIDBusinessKeyGenerator;
import com.caldazo.persist.container.PersistentContainerFactory;
import com.caldazo.persist.metadata.GenericPersistentDescriptor;

public class CollectorDescriptor extends GenericPersistentDescriptor {

    public static final String PERSISTENT_NAME = "ADP_COLLECTOR";

    public static final String CONTAINER_NAME = "COLLECTORCONTAINER";

    public static final String RELATION_NAME = PERSISTENT_NAME;

    public CollectorDescriptor() {
        super();
        super.businessKeyGenerator = new PKUIDBusinessKeyGenerator();
        super.persistentName = PERSISTENT_NAME;
        super.persistentClass = Collector.class;
        super.containerName = CONTAINER_NAME;
        super.containerFactory = new PersistentContainerFactory();
        super.persistLocation = PERSISTENT_NAME;
        super.persistentFactory = new CollectorFactory();
        super.persisted = true;
        // Keys are produced by the generator registered under this factory id, and business keys
        // come from the PK UID generator.
        super.keyGeneratorFactoryID = "HIGH/LOW";
    }
}
