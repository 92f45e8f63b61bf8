/*
 * Configures persistence metadata for ManagedResourceType. The constructor fills the inherited
 * descriptor fields with the persistent, container and relation names, the persisted class, and
 * the factories that build new instances, containers and content.
 */
package com.caldazo.sm.rm.dom.type.persist;

import com.caldazo.persist.PKUIDBusinessKeyGenerator;
import com.caldazo.persist.metadata.GenericPersistentDescriptor;
import com.caldazo.sm.rm.dom.type.ResourceTypeFactory;
import com.caldazo.sm.rm.persist.LightOMContainerFactory;

/**
 * GenericPersistentDescriptor for {@link ManagedResourceType}
 */
public class ManagedRTDescriptor extends GenericPersistentDescriptor
{
    /**
     * Constant <code>PERSISTENT_NAME="RESOURCETYPE"</code>
     */
    static public final String PERSISTENT_NAME = "RESOURCETYPE";

    /**
     * Constant <code>CONTAINER_NAME="MANAGEDRESOURCETYPE"</code>
     */
    static public final String CONTAINER_NAME = "MANAGEDRESOURCETYPE";

    /**
     * Constant <code>RELATION_NAME="RES_RESTYPE"</code>
     */
    static public final String RELATION_NAME = "RES_RESTYPE";

    public ManagedRTDescriptor()
    {
        super();

        // Business keys for this descriptor come from a PKUID generator; ManagedRTKeyGenerator is
        // not installed here.
        super.businessKeyGenerator = new PKUIDBusinessKeyGenerator();
        super.persistentName = PERSISTENT_NAME;

        super.persistentClass = ManagedResourceType.class;
        super.containerName = CONTAINER_NAME;
        super.containerFactory = new LightOMContainerFactory();

        // The persist location is the relation name, not the persistent name.
        super.persistLocation = RELATION_NAME;
        // New ManagedResourceType instances are created through this factory.
        super.persistentFactory = new ManagedRTFactory();
        super.persisted = true;
        // This string ID selects the key generator factory.
        super.keyGeneratorFactoryID = "HIGH/LOW";

        super.contentFactory = new ResourceTypeFactory();
    }
}
