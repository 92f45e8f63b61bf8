/*
 * The server side of a multi-type management session over RMI. It adds to ManagementSessionRemote
 * the calls that list the entity types and, for a named type, give its descriptor, query types or
 * entity value, each also declaring RemoteException.
 */
package com.caldazo.om.sessions;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.reflection.EntityDescriptor;

import java.rmi.RemoteException;

/**
 * The server side of a MultiManagementSession.
 */
public interface MultiManagementSessionRemote extends ManagementSessionRemote
{
  String[] getEntityTypes() throws OMIllegalStateException, RemoteException;

  EntityDescriptor getEntityDescriptor(String entityType)
    throws OMIllegalArgumentException, OMIllegalStateException, RemoteException;

  String[] getQueryTypes(String entityType) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException;

  EntityValue makeEntityValue(String entityType) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException;
}
