package com.caldazo.sm.drilldown.dom.persist;

/**
 * Reuses every setting of the node descriptor and changes only the entity name and the relation it
 * is stored in.
 */
public class PersistentRPKQIDescriptor extends PersistentDRLDNodeDescriptor
{
	public static final String ENTITY_NAME = "RP_KQI_DRLDNODE";
	/**
	 * The name of the relation holding the KQI values.
	 */
	public static final String RELATION_NAME = "HST_KQIVALUE";
	/** 
	 * The fields of a KQI entity 
	 */
	public static final String SNAPSHOTKEY = "SNAPSHOTKEY";
	public static final String RESOURCENAME = "RESOURCENAME";
	public static final String RESOURCETYPE = "RESOURCETYPE";
	public static final String VALUE = "VALUE";
	public static final String MODELNAME = "MODELNAME";

	public PersistentRPKQIDescriptor()
	{		
		super.persistentName = ENTITY_NAME;
		// The storage location is set to the KQI value relation, while the inherited RELATION_NAME
		// constant still names the drill-down relation.
		super.persistLocation = RELATION_NAME;
	}
	
}
