package com.caldazo.sm.kqims.om.kqi.pdm;

import com.caldazo.persist.PKUIDBusinessKeyGenerator;
import com.caldazo.persist.metadata.GenericPersistentDescriptor;
import com.caldazo.sm.kqims.om.kqi.KQIFactory;

/**
 * Static data describing the KQI.
 * 
 */
public class KQIPersistentDescriptor extends GenericPersistentDescriptor {

	/**
	 * Name under which the Persistent will be inserted.
	 */
	public static final String PERSISTENT_NAME = "PKQI";

	/**
	 * Name under which the container will be inserted.
	 */
	public static final String CONTAINER_NAME = "KQICONTAINER";

	/**
	 * Name of the relation to be used to persist the object.
	 */
	public static final String RELATION_NAME = "KQI_INSTANCE";

	/**
	 * Simple constructor.
	 */
	public KQIPersistentDescriptor(KQIFactory in_contentFactory) {
		
		super.businessKeyGenerator = new PKUIDBusinessKeyGenerator();
		super.persistentName = PERSISTENT_NAME;
		// The Class object is resolved by name once and cached in a static field; a missing class
		// surfaces as NoClassDefFoundError.
		super.persistentClass = (kqiPersistentDescriptorClass == null) ? (kqiPersistentDescriptorClass = classForName("com.caldazo.sm.kqims.om.kqi.pdm.KQIPersistent")) : kqiPersistentDescriptorClass;
		super.containerName = CONTAINER_NAME;
		super.containerFactory = new KQIPersistentContainerFactory();
		// Instances are stored in the KQI_INSTANCE relation, identified by the PKQI persistent
		// name and the KQICONTAINER container.
		super.persistLocation = RELATION_NAME;
		super.persistentFactory = new KQIPersistentFactory();
		super.persisted = true;
		// Primary keys come from the key generator factory registered as "HIGH/LOW".
		super.keyGeneratorFactoryID = "HIGH/LOW";
		super.contentFactory = in_contentFactory;
	}
static Class kqiPersistentDescriptorClass;
static Class classForName(String className) {
try {
return Class.forName(className);
} catch (ClassNotFoundException e) {
// The checked ClassNotFoundException is wrapped as an error so it can escape a static initialiser.
throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
}
}
}
