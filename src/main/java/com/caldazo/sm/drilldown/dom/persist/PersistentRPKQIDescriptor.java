package com.caldazo.sm.drilldown.dom.persist;

/**
 * Reuses the drill-down node descriptor and changes only the entity name and the store location.
 * The container, the factories and the key generation are inherited.
 */
public class PersistentRPKQIDescriptor extends PersistentDRLDNodeDescriptor {

	
	/** Entity name of the RP KQI drill down node. */
	public static final String ENTITY_NAME = "RP_KQI_DRLDNODE";
	
	/**
	 * This hides the parent's RELATION_NAME. Code that reads
	 * PersistentDRLDNodeDescriptor.RELATION_NAME still gets the parent's value, because static
	 * fields do not override.
	 */
	public static final String RELATION_NAME = "SA_HST_KQIVALUE";
	
	
	/*
	 * Attribute names
	 */
	public static final String SNAPSHOTKEY ="SNAPSHOTKEY";	
	/**
	 * Column names used when building filters against this entity.
	 */
	public static final String RESOURCENAME = "RESOURCENAME";
	public static final String RESOURCETYPE= "RESOURCETYPE";		
	public static final String VALUE= "VALUE";
	public static final String MODELNAME= "MODELNAME";		
	
    /** Persistent descriptor for an RP KQI DRLDNode instance
     *
     */
    public PersistentRPKQIDescriptor() {
        // The parent constructor runs first and sets persistLocation to its own relation, so the
        // two assignments below must come after it to take effect.
        super();

        // name of the persistent entity
        super.persistentName =  ENTITY_NAME;        

        // the persistant store and location for this object type.
        super.persistLocation = RELATION_NAME;


    }
}
