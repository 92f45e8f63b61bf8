/*
 * Exports the ManagementSession calls from the server over RMI, with the same methods and
 * arguments, each also declaring RemoteException. Through SessionRemote the same object answers
 * ping, release and makeProxy. Clients hold the Session from makeProxy, and its calls reach this
 * interface.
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

import java.rmi.RemoteException;

/**
 * The server side of a ManagementSession.
 */
public interface ManagementSessionRemote extends SessionRemote
{
  /**
   * The descriptor is returned by value across RMI, which works because EntityDescriptor extends
   * Serializable.
   */
  EntityDescriptor getEntityDescriptor() throws OMIllegalStateException, RemoteException;

  EntityValue makeEntityValue() throws OMIllegalStateException, RemoteException;

  String[] getQueryTypes() throws OMIllegalStateException, RemoteException;

  QueryValue makeQueryValue(String queryType) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException;

  /**
   * The query value and the returned iterator both cross the RMI boundary, so under RMI they
   * travel either by value or as remote objects.
   */
  EntityValueIterator queryEntityValues(QueryValue queryValue, String[] attributeNames)
    throws OMIllegalArgumentException, OMIllegalStateException, RemoteException;

  EntityKeyIterator queryEntityKeys(QueryValue queryValue)
    throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedOperationException, RemoteException;

  EntityValue getEntityValueByKey(EntityKey entityKey, String[] attributeNames)
    throws OMIllegalArgumentException, OMIllegalStateException, ObjectNotFoundException, RemoteException;

  EntityKey createEntityByValue(EntityValue entityValue)
    throws OMIllegalArgumentException, OMIllegalStateException, CreateException, UnsupportedOperationException,
      RemoteException;

  void removeEntityByKey(EntityKey entityKey)
    throws OMIllegalArgumentException, OMIllegalStateException, ObjectNotFoundException, UnsupportedOperationException,
      RemoteException;

  /**
   * Like create and remove, a write declares UnsupportedOperationException for a session that does
   * not support it, next to UpdateException for a failed write.
   */
  void setEntityByValue(EntityValue entityValue)
    throws OMIllegalArgumentException, OMIllegalStateException, ObjectNotFoundException, UnsupportedOperationException,
      UpdateException, RemoteException;
}
