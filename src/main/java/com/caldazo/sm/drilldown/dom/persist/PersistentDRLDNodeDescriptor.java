package com.caldazo.sm.drilldown.dom.persist;

import com.caldazo.persist.PKUIDBusinessKeyGenerator;
import com.caldazo.persist.container.ContentContainerFactory;
import com.caldazo.persist.metadata.GenericPersistentDescriptor;
import com.caldazo.sm.drilldown.dom.IndicatorDRLDNodeFactory;

/**
 * Persistence metadata for drill-down nodes. All fields are assigned in the constructor, so every
 * instance carries the same container, relation and factories.
 */
public class PersistentDRLDNodeDescriptor extends GenericPersistentDescriptor {
	
	
	/**
	 * Container and relation names are public constants, so queries can refer to this store
	 * without building a descriptor.
	 */
	public static final String CONTAINER_NAME =  "DRILLDOWNNODES";
	public static final String RELATION_NAME = "SA_HST_KQIDRILLDOWN";
	
    /** Persistent descriptor for a DRLDNode instance
     *
     */
    public PersistentDRLDNodeDescriptor() {
        super();

        // assign the static elements
        super.businessKeyGenerator = new PKUIDBusinessKeyGenerator();

        // The relation name serves as both the persistent name and the persist location.
        super.persistentName = RELATION_NAME;

        // class that the persitent store represents
        super.persistentClass = PersistentDRLDNode.class;

        // Class and name used to construct container
        super.containerName = CONTAINER_NAME;

        // class implementing interface for container factory interface
        super.containerFactory = new ContentContainerFactory();

        // the persistant store and location for this object type.
        super.persistLocation = RELATION_NAME;

        // class implementing interface for persitant store factory interface
        super.persistentFactory = new PersistentDRLDNodeFactory();

        // indication this data type is persisted.
        super.persisted = true;

        // Key generator factory id, read by the persistence layer. It is kept as a literal and
        // must match a factory registered under that id.
        super.keyGeneratorFactoryID = "HIGH/LOW";

        /*
         * Set contents factory for the object type
         */
        super.contentFactory = new IndicatorDRLDNodeFactory();
    }
}
