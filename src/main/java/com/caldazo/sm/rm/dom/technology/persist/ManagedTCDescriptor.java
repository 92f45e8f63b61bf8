/*
 * Configures the persistence metadata for managed technology categories. The constructor fills the
 * inherited descriptor fields with the persistent, container and relation names, the persistent
 * class, and the factories used for containers, new instances and content.
 */
package com.caldazo.sm.rm.dom.technology.persist;

import com.caldazo.persist.PKUIDBusinessKeyGenerator;
import com.caldazo.persist.metadata.GenericPersistentDescriptor;
import com.caldazo.sm.rm.dom.technology.TechnologyCategoryFactory;
import com.caldazo.sm.rm.persist.LightOMContainerFactory;

public class ManagedTCDescriptor extends GenericPersistentDescriptor
{
    public final static String PERSISTENT_NAME="TECHNOLOGYCATEGORY";
    public final static String CONTAINER_NAME="MANAGEDTECHNOLOGYCATEGORY";
    public final static String RELATION_NAME="SA_RES_TECHCATEGORY";

    
    /**
     * Constructor
     */
    public ManagedTCDescriptor()
    {
        // Business keys come from a PKUID generator here; ManagedTCKeyGenerator is not referenced
        // by this descriptor.
        businessKeyGenerator = new PKUIDBusinessKeyGenerator();
        persistentName = PERSISTENT_NAME;
        persistentClass = ManagedTechnologyCategory.class;
        containerName = CONTAINER_NAME;
        containerFactory = new LightOMContainerFactory();    
        persistLocation = RELATION_NAME;
        persistentFactory = new ManagedTCFactory();
        persisted = true;
        // The key generator factory is chosen by this string ID rather than by an instance.
        keyGeneratorFactoryID = "HIGH/LOW";
        contentFactory = new TechnologyCategoryFactory();
       
    }
}
