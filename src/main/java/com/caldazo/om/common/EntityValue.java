package com.caldazo.om.common;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.reflection.EntityDescriptor;

import java.io.Serializable;

/**
 * The value of an entity: its key, its attributes and the version it was last updated at.
 */
public interface EntityValue extends AttributeAccess, Serializable, Cloneable
{
  EntityDescriptor getEntityDescriptor() throws OMIllegalStateException;

  String getEntityType() throws OMIllegalStateException;

  EntityKey getEntityKey() throws OMIllegalStateException;

  void setEntityKey(EntityKey entityKey) throws OMIllegalArgumentException, OMIllegalStateException;

  /**
   * merge takes its attributes from a newer value of the same entity, and this number tells the
   * values apart.
   */
  long getLastUpdateVersionNumber() throws OMIllegalStateException;

  /**
   * The version number is a plain long that the caller sets.
   */
  void setLastUpdateVersionNumber(long lastUpdateVersionNumber) throws OMIllegalArgumentException, OMIllegalStateException;

  /**
   * Copies the populated attributes of a newer value of the same entity into this one.
   */
  void merge(EntityValue entityValue) throws OMIllegalStateException, OMIllegalArgumentException;

  /**
   * The clone is returned as Object, so callers cast it back to EntityValue.
   */
  Object clone();
}
