package com.caldazo.om.support.relations.pdm;

import com.caldazo.persist.BasePersistent;
import com.caldazo.persist.GenericPersistentFactory;
import com.caldazo.persist.PKUIDBusinessKeyGenerator;
import com.caldazo.persist.container.PersistentContainerFactory;
import com.caldazo.persist.metadata.GenericPersistentDescriptor;

/**
 * The persistent type a managed relation keeps its relationships in: one row per
 * relationship, with the marshalled source and target keys (SOURCE, TARGET) and the ROLE.
 */
public class ManagedRelationshipDescriptor extends GenericPersistentDescriptor
{
  /**
   * @param persistentName the persistent type of the relationships
   * @param containerName the container of that type
   * @param relationName the relation (table) they are written to
   */
  public ManagedRelationshipDescriptor(String persistentName, String containerName, String relationName)
  {
    // The superclass fields are set directly, as this class has no other state.
    super.businessKeyGenerator = new PKUIDBusinessKeyGenerator();
    super.persistentName = persistentName;
    // Rows are generic BasePersistent content, so no class is needed per relationship type.
    super.persistentClass = BasePersistent.class;
    super.containerName = containerName;
    super.containerFactory = new PersistentContainerFactory();
    super.persistLocation = relationName;
    super.persistentFactory = new GenericPersistentFactory();
    super.persisted = true;
    // The key generator is chosen by this factory ID.
    super.keyGeneratorFactoryID = "HIGH/LOW";
  }
}
