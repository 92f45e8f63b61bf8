/*
 * Persistence metadata for alias records: it names the table and container and wires in the entity
 * class, the factories, and a business key built from resource type and alias.
 */
package com.caldazo.sm.rm.dom.resource.aliases;

import com.caldazo.persist.metadata.GenericPersistentDescriptor;
import com.caldazo.sm.rm.persist.LightOMContainerFactory;

public class PersistentAliasDescriptor extends GenericPersistentDescriptor
{
	public static final String PERSISTENT_NAME       = "SA_RES_RESALIAS";
	public static final String CONTAINER_NAME        = "SA_RES_RESALIASCONTAINER";
	/**
	 * The relation name equals the persistent name, so records are stored at the same location.
	 */
	public static final String RELATION_NAME         = PERSISTENT_NAME;
	
	public PersistentAliasDescriptor()
	{
		super.businessKeyGenerator = new PersistentAliasKeyGenerator();
		super.persistentName       = PERSISTENT_NAME;
		super.persistentClass      = PersistentAlias.class;
		super.containerName        = CONTAINER_NAME;
		super.containerFactory     = new LightOMContainerFactory();
		super.persistLocation      = RELATION_NAME;
		super.persistentFactory    = new PersistentAliasFactory();
		super.persisted            = true;
		super.keyGeneratorFactoryID = "HIGH/LOW";
		super.contentFactory = new AliasContentFactory();
	}
}
