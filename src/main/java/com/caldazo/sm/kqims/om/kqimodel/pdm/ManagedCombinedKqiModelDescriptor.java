/*
 * Registers combined KQI models with the persistence framework, using KQI_COMBMODEL as both the
 * persistent and relation name and MANAGEDKQI_COMBMODEL as the container name. Instances are
 * ManagedCombinedKqiModel objects held in KqiPersistentContainer containers, so PKUID list lookups
 * work. Keys use PKUIDBusinessKeyGenerator and the "HIGH/LOW" key generator factory ID, and
 * content comes from CombinedKqiModelFactory. The MultiDescriptor getters return the same
 * constants the constructor assigns.
 */
package com.caldazo.sm.kqims.om.kqimodel.pdm;

public class ManagedCombinedKqiModelDescriptor extends com.caldazo.persist.metadata.GenericPersistentDescriptor implements MultiDescriptor {

	public static final String PERSISTENT_NAME = "KQI_COMBMODEL";
	public static final String CONTAINER_NAME = "MANAGEDKQI_COMBMODEL";
	public static final String RELATION_NAME = "KQI_COMBMODEL";

	/**
	 * Constructor for the descriptor
	 */
	public ManagedCombinedKqiModelDescriptor() {
		super();
		this.businessKeyGenerator = new com.caldazo.persist.PKUIDBusinessKeyGenerator();
		super.persistentName = PERSISTENT_NAME;
		super.persistentClass = com.caldazo.sm.kqims.om.kqimodel.pdm.ManagedCombinedKqiModel.class;
		super.containerName = CONTAINER_NAME;
		super.containerFactory =  new KqiPersistentContainerFactory();
		super.persistLocation = RELATION_NAME;
		super.persistentFactory = new ManagedCombinedKqiModelFactory();
		super.persisted = true;
		super.keyGeneratorFactoryID = "HIGH/LOW";
		super.contentFactory = new com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelFactory();
	}

	public String getPersistentName() {
		return PERSISTENT_NAME;
	}
	
	public String getContainerName() {
		return CONTAINER_NAME;
	}

	public String getRelationName() {
		return RELATION_NAME;
	}
}
