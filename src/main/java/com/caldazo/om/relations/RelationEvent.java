/*
 * An event about one relationship carries its source key, target key and role, each read and
 * written through its own getter and setter. The setters can reject an argument, and every
 * accessor can report an illegal state.
 */
package com.caldazo.om.relations;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.events.Event;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * An event about a relation: its source and target entities and the role.
 */
public interface RelationEvent extends Event
{
  EntityKey getSourceKey() throws OMIllegalStateException;

  void setSourceKey(EntityKey sourceKey) throws OMIllegalArgumentException, OMIllegalStateException;

  EntityKey getTargetKey() throws OMIllegalStateException;

  void setTargetKey(EntityKey targetKey) throws OMIllegalArgumentException, OMIllegalStateException;

  String getRole() throws OMIllegalStateException;

  void setRole(String role) throws OMIllegalArgumentException, OMIllegalStateException;
}
