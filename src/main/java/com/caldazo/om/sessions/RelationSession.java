/*
 * Works one relation between entities. getRoleTypes and getQueryTypes list the role and query
 * names, makeQueryValue turns a query name into a QueryValue, and queryRelatedKeys runs that query
 * from a source key. Single relationships are tested, added and removed by source key, target key
 * and role.
 */
package com.caldazo.om.sessions;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityKeyIterator;
import com.caldazo.om.common.EntityKeyResult;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.CardinalityException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.UnsupportedOperationException;
import com.caldazo.om.reflection.RelationDescriptor;

/**
 * A session over one relation between entities: its roles and the related keys.
 */
public interface RelationSession extends Session
{
  String[] getQueryTypes() throws OMIllegalStateException;

  String[] getRoleTypes() throws OMIllegalStateException;

  RelationDescriptor getRelationDescriptor() throws OMIllegalStateException;

  QueryValue makeQueryValue(String queryType) throws OMIllegalStateException, OMIllegalArgumentException;

  EntityKeyIterator queryRelatedKeys(EntityKey sourceKey, QueryValue queryValue)
    throws OMIllegalStateException, OMIllegalArgumentException, UnsupportedOperationException;

  boolean checkRelationByKeys(EntityKey sourceKey, EntityKey targetKey, String role)
    throws OMIllegalStateException, OMIllegalArgumentException, UnsupportedOperationException;

  /**
   * Adding, like removing, can break the counts the relation allows and then throws
   * CardinalityException. checkRelationByKeys only reads and declares no such error.
   */
  EntityKeyResult addRelationByKeys(EntityKey sourceKey, EntityKey targetKey, String role)
    throws OMIllegalStateException, OMIllegalArgumentException, UnsupportedOperationException, CardinalityException;

  EntityKeyResult removeRelationByKeys(EntityKey sourceKey, EntityKey targetKey, String role)
    throws OMIllegalStateException, OMIllegalArgumentException, UnsupportedOperationException, CardinalityException;
}
