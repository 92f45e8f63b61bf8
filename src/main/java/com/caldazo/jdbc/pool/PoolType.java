/*
 * Two shared instances, read and write, identify pools; as no equals or hashCode is overridden,
 * map lookups match only these exact instances.
 */
package com.caldazo.jdbc.pool;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public abstract class PoolType {
  
  public static final PoolType read  = new ReadPool();
  public static final PoolType write = new WritePool();
  protected CTLogger category = null;

  public PoolType() {
    category = LoggingManager.getLogger(getClass());
  }
  
  public abstract boolean isReadOnly();

  public abstract String toString();
  
  /**
   * Matches names ignoring case, so "READ" yields PoolType.read; any other name throws a
   * PoolException.
   */
  public static PoolType toPoolType(String type)
  throws PoolException {
    if (type == null) {
      throw new PoolException("The pool type is null.");
    }
    if (type.equalsIgnoreCase(ReadPool.TYPE)) {
      return PoolType.read;
    }
    if (type.equalsIgnoreCase(WritePool.TYPE)) {
      return PoolType.write;
    }
    throw new PoolException("The pool type " + type + " is not supported.");
  }
  
}
