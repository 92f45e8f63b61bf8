/*
 * Describes how FileEntry records are persisted. It matches CollectorDescriptor except that it
 * uses its own container factory, so stored entries are rebuilt through FileEntryContainer.
 */
package com.caldazo.sm.mediation.utilities.detector.diff.dao;

import com.caldazo.persist.PKUIDBusinessKeyGenerator;
import com.caldazo.persist.metadata.GenericPersistentDescriptor;

public class FileEntryDescriptor extends GenericPersistentDescriptor {

	public static final String PERSISTENT_NAME = "ADP_FILEENTRY";

	public static final String CONTAINER_NAME = "FILEENTRYCONTAINER";

	public static final String RELATION_NAME = PERSISTENT_NAME;

	public FileEntryDescriptor() {
		super();
		super.businessKeyGenerator = new PKUIDBusinessKeyGenerator();
		super.persistentName = PERSISTENT_NAME;
		super.persistentClass = FileEntry.class;
		super.containerName = CONTAINER_NAME;
		// Using this factory in place of the generic one routes restores through
		// FileEntryContainer.find.
		super.containerFactory = new FileEntryContainerFactory();
		super.persistLocation = PERSISTENT_NAME;
		super.persistentFactory = new FileEntryFactory();
		super.persisted = true;
		super.keyGeneratorFactoryID = "HIGH/LOW";
	}
}
