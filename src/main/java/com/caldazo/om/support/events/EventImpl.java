/*
 * Holds an event's type, server DN, entity value and time. Each getter throws
 * OMIllegalStateException while its field is unset, and each setter rejects null (and, for
 * strings, empty) with OMIllegalArgumentException. The JMS event manager relies on these getter
 * exceptions to fill in a missing type and server DN before it publishes.
 */
package com.caldazo.om.support.events;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.events.Event;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.util.Date;

/**
 * An event about an entity value.
 */
public class EventImpl implements Event
{
  private static final long serialVersionUID = 1L;

  protected Date eventTime = null;
  protected String eventType = null;
  protected String serverDN = null;
  protected EntityValue entityValue = null;

  public EventImpl()
  {
    // The time defaults to creation, so only the type, server DN and entity value start unset.
    eventTime = new Date();
  }

  public Object clone()
  {
    try {
      // Object.clone makes a shallow copy that shares the Date and entity value with the original;
      // when the class is not Cloneable, null is returned instead of a copy.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }

  public String getEventType() throws OMIllegalStateException
  {
    // fireEvent catches this exception to detect an event without a type and then sets the type it
    // fires.
    if (eventType == null)
      throw new OMIllegalStateException("The event has no type");
    return eventType;
  }

  public void setEventType(String eventType) throws OMIllegalArgumentException, OMIllegalStateException
  {
    if ((eventType == null) || (eventType.length() == 0))
      throw new OMIllegalArgumentException("An event type must be given");
    this.eventType = eventType;
  }

  public EntityValue getEntityValue() throws OMIllegalStateException
  {
    if (entityValue == null)
      throw new OMIllegalStateException("The event has no entity value");
    return entityValue;
  }

  public void setEntityValue(EntityValue entityValue) throws OMIllegalStateException, OMIllegalArgumentException
  {
    if (entityValue == null)
      throw new OMIllegalArgumentException("An entity value must be given");
    this.entityValue = entityValue;
  }

  public Date getEventTime() throws OMIllegalStateException
  {
    if (eventTime == null)
      throw new OMIllegalStateException("The event has no time");
    return eventTime;
  }

  public void setEventTime(Date eventTime) throws OMIllegalArgumentException, OMIllegalStateException
  {
    if (eventTime == null)
      throw new OMIllegalArgumentException("An event time must be given");
    this.eventTime = eventTime;
  }

  public String getServerDN() throws OMIllegalStateException
  {
    if (serverDN == null)
      throw new OMIllegalStateException("The event has no server DN");
    return serverDN;
  }

  public void setServerDN(String serverDN) throws OMIllegalArgumentException, OMIllegalStateException
  {
    if ((serverDN == null) || (serverDN.length() == 0))
      throw new OMIllegalArgumentException("A server DN must be given");
    this.serverDN = serverDN;
  }

  public String toString()
  {
    // Reads the fields directly, so unset ones print as null instead of throwing.
    return eventType + " event of " + serverDN + " at " + eventTime + ": " + entityValue;
  }
}
