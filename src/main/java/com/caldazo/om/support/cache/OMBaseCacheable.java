package com.caldazo.om.support.cache;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * A cached OM entity wrapping its entity value.
 */
public abstract class OMBaseCacheable implements OMCacheable
{
  /** The key of the entity. */
  protected EntityKey entityKey = null;

  /** The value of the entity, when there is one. */
  protected EntityValue entityValue = null;

  /**
   * Leaves key and value null for a subclass to set.
   */
  protected OMBaseCacheable()
  {
  }

  protected OMBaseCacheable(EntityValue entityValue) throws OMIllegalStateException
  {
    if (entityValue == null)
      throw new OMIllegalStateException("An entity value must be given");
    this.entityValue = entityValue;
    // The key is read once; replacing the value's key later does not change it here.
    this.entityKey = entityValue.getEntityKey();
  }

  public EntityKey getEntityKey()
  {
    return entityKey;
  }
}
