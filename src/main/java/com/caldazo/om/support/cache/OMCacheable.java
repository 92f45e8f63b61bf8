package com.caldazo.om.support.cache;

import com.caldazo.om.common.EntityKey;

/**
 * An object kept in a local cache of OM entities: found by its entity key and by its
 * discriminators (other unique keys, such as names).
 */
public interface OMCacheable
{
  EntityKey getEntityKey();

  /**
   * Each discriminator is another unique key the cache can find the object by.
   */
  Object[] getDiscriminators();
}
