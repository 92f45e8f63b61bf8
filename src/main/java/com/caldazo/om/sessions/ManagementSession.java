/*
 * Clients work one entity type through a chain of calls. A query name from getQueryTypes becomes a
 * QueryValue through makeQueryValue, and queryEntityValues or queryEntityKeys runs it.
 * makeEntityValue gives a value to fill for createEntityByValue, which returns the new entity's
 * key. getEntityValueByKey, setEntityByValue and removeEntityByKey then act on single entities.
 */
package com.caldazo.om.sessions;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityKeyIterator;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.exceptions.UnsupportedOperationException;
import com.caldazo.om.exceptions.UpdateException;
import com.caldazo.om.reflection.EntityDescriptor;

/**
 * A session to query, create, update and remove the entities of one type.
 */
public interface ManagementSession extends Session
{
  EntityDescriptor getEntityDescriptor() throws OMIllegalStateException;

  EntityValue makeEntityValue() throws OMIllegalStateException;

  String[] getQueryTypes() throws OMIllegalStateException;

  QueryValue makeQueryValue(String queryType) throws OMIllegalArgumentException, OMIllegalStateException;

  EntityValueIterator queryEntityValues(QueryValue queryValue, String[] attributeNames)
    throws OMIllegalStateException, OMIllegalArgumentException;

  /**
   * This call, like create, remove and set, declares UnsupportedOperationException, so a session
   * may serve value queries without offering keys-only queries or writes.
   */
  EntityKeyIterator queryEntityKeys(QueryValue queryValue)
    throws OMIllegalStateException, OMIllegalArgumentException, UnsupportedOperationException;

  EntityValue getEntityValueByKey(EntityKey entityKey, String[] attributeNames)
    throws OMIllegalStateException, OMIllegalArgumentException, ObjectNotFoundException;

  EntityKey createEntityByValue(EntityValue entityValue)
    throws OMIllegalStateException, OMIllegalArgumentException, CreateException, UnsupportedOperationException;

  void removeEntityByKey(EntityKey entityKey)
    throws OMIllegalStateException, OMIllegalArgumentException, ObjectNotFoundException, UnsupportedOperationException;

  /**
   * There is no key argument, so the value itself must identify the entity to change, since
   * EntityValue carries its own entity key.
   */
  void setEntityByValue(EntityValue entityValue)
    throws OMIllegalStateException, OMIllegalArgumentException, UpdateException, ObjectNotFoundException,
      UnsupportedOperationException;
}
