/*
 * Exports the RelationSession calls from the server over RMI. Each method keeps the same arguments
 * and also declares RemoteException. Through SessionRemote the same exported object answers ping,
 * release and makeProxy.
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

import java.rmi.RemoteException;

/**
 * The server side of a RelationSession.
 */
public interface RelationSessionRemote extends SessionRemote
{
  String[] getQueryTypes() throws OMIllegalStateException, RemoteException;

  String[] getRoleTypes() throws OMIllegalStateException, RemoteException;

  /**
   * The descriptor is returned by value across RMI, which works because RelationDescriptor extends
   * Serializable.
   */
  RelationDescriptor getRelationDescriptor() throws OMIllegalStateException, RemoteException;

  QueryValue makeQueryValue(String queryType) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException;

  EntityKeyIterator queryRelatedKeys(EntityKey sourceKey, QueryValue queryValue)
    throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedOperationException, RemoteException;

  boolean checkRelationByKeys(EntityKey sourceKey, EntityKey targetKey, String role)
    throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedOperationException, RemoteException;

  /**
   * Add and remove both declare CardinalityException for a change the relation's allowed counts
   * forbid. The check call above declares only argument, state and unsupported-operation errors.
   */
  EntityKeyResult addRelationByKeys(EntityKey sourceKey, EntityKey targetKey, String role)
    throws CardinalityException, OMIllegalArgumentException, OMIllegalStateException, UnsupportedOperationException,
      RemoteException;

  EntityKeyResult removeRelationByKeys(EntityKey sourceKey, EntityKey targetKey, String role)
    throws CardinalityException, OMIllegalArgumentException, OMIllegalStateException, UnsupportedOperationException,
      RemoteException;
}
