package com.caldazo.om.events;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.io.Serializable;
import java.util.Date;

/**
 * An event about an entity: its type ("Create", "Update", "Delete", ...), the entity value,
 * when it happened and the server it happened on.
 */
public interface Event extends Serializable, Cloneable
{
  String getEventType() throws OMIllegalStateException;

  /**
   * The event type is a name such as "Create", "Update" or "Delete".
   */
  void setEventType(String eventType) throws OMIllegalArgumentException, OMIllegalStateException;

  /**
   * This is the value of the entity the event is about.
   */
  EntityValue getEntityValue() throws OMIllegalStateException;

  void setEntityValue(EntityValue entityValue) throws OMIllegalStateException, OMIllegalArgumentException;

  Date getEventTime() throws OMIllegalStateException;

  void setEventTime(Date eventTime) throws OMIllegalArgumentException, OMIllegalStateException;

  /**
   * This is the DN of the server the event happened on.
   */
  String getServerDN() throws OMIllegalStateException;

  void setServerDN(String serverDN) throws OMIllegalArgumentException, OMIllegalStateException;

  /**
   * The clone is returned as Object, so callers cast it back to Event.
   */
  Object clone();
}
