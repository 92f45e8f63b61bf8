package com.caldazo.om.common;

import java.io.Serializable;

/**
 * What a relation session gives back when it adds or removes a relation.
 */
public interface EntityKeyResult extends Serializable
{
  /**
   * @return true when the relation was added or removed
   */
  boolean isSuccess();
}
