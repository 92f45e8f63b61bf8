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
  /**
   * This checks whether the exact (source, target, role) relationship exists.
   */
  boolean checkRelationship(EntityKey source, EntityKey target, String role)
    throws OMIllegalStateException, OMIllegalArgumentException;

  /**
   * CardinalityException is thrown when adding would break the role's cardinality. isSuccess on
   * the result tells whether the relation was added.
   */
  EntityKeyResult addRelationship(EntityKey source, EntityKey target, String role)
    throws OMIllegalStateException, OMIllegalArgumentException, CardinalityException;

  /**
   * Removing can also break the role's cardinality. isSuccess tells whether anything was removed.
   */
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

  /**
   * Removes the relationships between each of the sources and the target.
   */
  void removeRelationships(List sources, EntityKey target) throws OMIllegalStateException, OMIllegalArgumentException;

  /**
   * Relates each source to the target with its role (a default role replaces the source's
   * default); defaultRoles[i] also relates them as a plain association.
   */
  void addRelationships(QueryValue query, EntityKey[] sources, EntityKey target, String[] roles, boolean[] defaultRoles)
    throws OMIllegalStateException, OMIllegalArgumentException;

  /**
   * Makes (or unmakes) the target the default of each source among the relations the query
   * selects; a default target is also associated.
   */
  void setDefaultRelationship(QueryValue query, EntityKey[] sources, EntityKey target, boolean[] defaults)
    throws OMIllegalStateException, OMIllegalArgumentException;

  /**
   * Replaces the relations of the target with the given sources, roles and defaults.
   */
  void setRelationships(QueryValue query, EntityKey[] sources, EntityKey target, String[] roles, boolean[] defaultRoles)
    throws OMIllegalStateException, OMIllegalArgumentException;
}
