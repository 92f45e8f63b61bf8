package com.caldazo.sm.rm.dom.group.persist;

import com.caldazo.persist.PKUIDBusinessKeyGenerator;
import com.caldazo.persist.metadata.GenericPersistentDescriptor;
import com.caldazo.sm.rm.persist.LightOMContainerFactory;

/**
 * The descriptor for the persistent resource group object.
 */
public class PersistentRGDescriptor extends GenericPersistentDescriptor
{
    /**
     * Persistent name for the persistent resource group object.
     */
    public static final String PERSISTENT_NAME = "SA_RES_RESGROUP";
    
    /**
     * The container name for the persistent resource group object.
     */
    public static final String CONTAINER_NAME = "SA_RES_RESGROUPCONTAINER";
    /**
     * The relation name for the persistent resource group relation
     */
    public static final String RELATION_NAME = "SA_RES_RESGROUP";
    
    /**
     * Create a new descriptor for the persistent resource group object.
     */
    public PersistentRGDescriptor()
    {
        // All descriptor fields are set here, so this object is fully configured once construction
        // ends.
        super();
        super.businessKeyGenerator = new PKUIDBusinessKeyGenerator();
        super.persistentName = PERSISTENT_NAME;
        super.persistentClass = PersistentResourceGroup.class;
        super.containerName = CONTAINER_NAME;
        super.containerFactory = new LightOMContainerFactory();
        // The persist location reuses the relation name, which has the same value as the
        // persistent name.
        super.persistLocation = RELATION_NAME;
        super.persistentFactory = new PersistentRGFactory();
        super.persisted = true;
        // Keys come from the key generator factory registered under this identifier.
        super.keyGeneratorFactoryID = "HIGH/LOW";
        // This factory must produce content matching the accessors in PersistentRGContent.
        super.contentFactory = new PersistentRGContentFactory();
    }
}
