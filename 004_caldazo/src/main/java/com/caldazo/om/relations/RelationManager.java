package com.caldazo.om.relations;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityKeyIterator;
import com.caldazo.om.common.EntityKeyResult;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.CardinalityException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.util.List;

/**
 * Keeps the relationships (source, target, role) of one managed relation.
 */
public interface RelationManager
{
  boolean checkRelationship(EntityKey source, EntityKey target, String role)
    throws OMIllegalStateException, OMIllegalArgumentException;

  EntityKeyResult addRelationship(EntityKey source, EntityKey target, String role)
    throws OMIllegalStateException, OMIllegalArgumentException, CardinalityException;

  EntityKeyResult removeRelationship(EntityKey source, EntityKey target, String role)
    throws OMIllegalStateException, OMIllegalArgumentException, CardinalityException;

  /**
   * @return the keys of the targets of the relationships the query selects
   */
  EntityKeyIterator queryRelatedKeys(QueryValue query) throws OMIllegalStateException, OMIllegalArgumentException;

  /**
   * @return the relationships (RelationshipValue) the query selects
   */
  List queryEntityValues(QueryValue query) throws OMIllegalStateException, OMIllegalArgumentException;

  /**
   * Removes the relationships the query selects.
   */
  void removeAllRelationships(QueryValue query) throws OMIllegalStateException, OMIllegalArgumentException;
}
