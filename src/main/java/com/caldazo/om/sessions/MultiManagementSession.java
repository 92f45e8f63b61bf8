/*
 * Serves several entity types from one session. getEntityTypes lists their names, and each
 * overload taking one of those names gives that type's descriptor, query types or entity value,
 * next to the no-argument forms inherited from ManagementSession.
 */
package com.caldazo.om.sessions;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.reflection.EntityDescriptor;

/**
 * A management session serving several entity types.
 */
public interface MultiManagementSession extends ManagementSession
{
  String[] getEntityTypes() throws OMIllegalStateException;

  EntityDescriptor getEntityDescriptor(String entityType) throws OMIllegalArgumentException, OMIllegalStateException;

  String[] getQueryTypes(String entityType) throws OMIllegalArgumentException, OMIllegalStateException;

  EntityValue makeEntityValue(String entityType) throws OMIllegalArgumentException, OMIllegalStateException;
}
