/*
 * Reports whether an add or remove changed the stored relationships; false means the relationship
 * was already present, or already absent.
 */
package com.caldazo.om.support.relations;

import com.caldazo.om.common.EntityKeyResult;

/**
 * Whether a relationship was added or removed.
 */
class EntityKeyResultImpl implements EntityKeyResult
{
  private static final long serialVersionUID = 1L;

  private final boolean success;

  EntityKeyResultImpl(boolean success)
  {
    this.success = success;
  }

  public boolean isSuccess()
  {
    return success;
  }

  public String toString()
  {
    return success ? "done" : "nothing to do";
  }
}
