/*
 * Adds to the base event the source key, target key and role of a relationship, each unset until
 * its setter runs.
 */
package com.caldazo.om.support.relations;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.relations.RelationEvent;
import com.caldazo.om.support.events.EventImpl;

/**
 * An event about a relation.
 */
public class RelationEventImpl extends EventImpl implements RelationEvent
{
  private static final long serialVersionUID = 1L;

  protected EntityKey sourceKey = null;
  protected EntityKey targetKey = null;
  protected String role = null;

  /**
   * Reading a part that was never set throws rather than returning null.
   */
  public EntityKey getSourceKey() throws OMIllegalStateException
  {
    if (sourceKey == null)
      throw new OMIllegalStateException("The relation event has no source");
    return sourceKey;
  }

  /**
   * A setter may replace an earlier value at any time; only null is refused.
   */
  public void setSourceKey(EntityKey sourceKey) throws OMIllegalArgumentException, OMIllegalStateException
  {
    if (sourceKey == null)
      throw new OMIllegalArgumentException("A source key must be given");
    this.sourceKey = sourceKey;
  }

  public EntityKey getTargetKey() throws OMIllegalStateException
  {
    if (targetKey == null)
      throw new OMIllegalStateException("The relation event has no target");
    return targetKey;
  }

  public void setTargetKey(EntityKey targetKey) throws OMIllegalArgumentException, OMIllegalStateException
  {
    if (targetKey == null)
      throw new OMIllegalArgumentException("A target key must be given");
    this.targetKey = targetKey;
  }

  public String getRole() throws OMIllegalStateException
  {
    if (role == null)
      throw new OMIllegalStateException("The relation event has no role");
    return role;
  }

  public void setRole(String role) throws OMIllegalArgumentException, OMIllegalStateException
  {
    // An empty role is refused as well as a null one.
    if ((role == null) || (role.length() == 0))
      throw new OMIllegalArgumentException("A role must be given");
    this.role = role;
  }

  public String toString()
  {
    // Reads the fields directly, so it also works on a partly filled event and prints "null" for
    // unset parts; with role "OWNER" it gives the event type, then "source -OWNER-> target".
    return eventType + " " + sourceKey + " -" + role + "-> " + targetKey;
  }
}
