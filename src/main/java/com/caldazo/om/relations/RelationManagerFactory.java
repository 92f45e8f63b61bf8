package com.caldazo.om.relations;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.relations.pdm.ManagedRelationshipDescriptor;

/**
 * Gives the relation manager of a managed relation.
 */
public interface RelationManagerFactory
{
  /**
   * @param entityType the entity type of the relation session
   * @param sessionSchemaLocation the resource of the persistence session holding the relation
   * @param descriptor where the relationships are kept
   */
  RelationManager getRelationManager(String entityType, String sessionSchemaLocation,
    ManagedRelationshipDescriptor descriptor) throws OMIllegalStateException, OMIllegalArgumentException;
}
