/*
 * Sets up the tag metadata: its persistent name, container, storage relation and the factories for
 * persistents, contents and business keys. The inherited descriptor uses these values to create
 * and store tags.
 */
package com.caldazo.sm.rm.dom.resource.tags;

import com.caldazo.persist.metadata.GenericPersistentDescriptor;
import com.caldazo.sm.rm.persist.LightOMContainerFactory;

/**
 *
 * Implementation of Persistent descriptor of Tag of a resource.
 *
 **/

public class PersistentTagDescriptor extends GenericPersistentDescriptor {

  public static final String PERSISTENT_NAME = "RES_RESTAGS";

  public static final String CONTAINER_NAME = "RES_RESTAGSCONTAINER";

  public static final String RELATION_NAME = "SA_RES_RESTAGS";

  public PersistentTagDescriptor() {
    super();
    // Business keys join the resource ID and the name with a separator.
    super.businessKeyGenerator = new PersistentTagKeyGenerator();
    super.persistentName = PERSISTENT_NAME;
    super.persistentClass = PersistentTag.class;
    super.containerName = CONTAINER_NAME;
    super.containerFactory = new LightOMContainerFactory();
    // The helper's SQL statements name this same relation directly.
    super.persistLocation = RELATION_NAME;
    super.persistentFactory = new PersistentTagFactory();
    super.persisted = true;
    super.keyGeneratorFactoryID = "HIGH/LOW";
    super.contentFactory = new TagContentFactory();
  }

}
