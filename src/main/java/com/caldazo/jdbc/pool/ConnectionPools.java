/*
 * Holds at most one ConnectionPool per PoolType in an unsynchronized HashMap, so callers such as
 * PoolManager lock around it. Adding a pool for a type already present closes the old pool's idle
 * connections before replacing it.
 */
package com.caldazo.jdbc.pool;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.HashMap;
import java.util.Iterator;

public class ConnectionPools {

  protected HashMap   pools    = null;
  protected CTLogger  category = null;
    
  public ConnectionPools() {
    pools = new HashMap();
    category = LoggingManager.getLogger(getClass());
  }
  
  public void add(ConnectionPool pool) throws PoolException {
    if (pool == null) {
      category.error(87);
      throw new PoolException("The connection pool is null.");
    }
    // The key is the pool's own type object, so later lookups must pass the same PoolType
    // instance.
    PoolType poolType = pool.getPoolType();
    if (poolType == null) {
      category.error(88);
      throw new PoolException("The connection pool type is null.");
    }
    // first check if a pool of the same type is active and if yes remove it
    ConnectionPool removedPool=remove(poolType);
    if(removedPool!=null)
    {
    	removedPool.close();
    }
    // now add the new pool
    pools.put(poolType, pool);
  }
  
  public ConnectionPool remove(PoolType type) throws PoolException {
    if (type == null) {
      category.error(89);
      throw new PoolException("The connection pool type is null");
    }
    return (ConnectionPool) pools.remove(type);
  }
  
  public ConnectionPool lookup(PoolType type) throws PoolException {
    if (type == null) {
      category.error(93);
      throw new PoolException("The connection pool type is null.");
    }
    return (ConnectionPool) pools.get(type);
  }
  
  /**
   * Unlike the other methods a null type is not rejected here; it yields false because no null key
   * is ever stored.
   */
  public boolean isPoolActive(PoolType type) throws PoolException {
    return pools.containsKey(type);
  }

  /**
   * Closes each pool's idle connections but leaves the pools registered, so lookups still find
   * them afterwards.
   */
  public void close() {
    Iterator it = pools.keySet().iterator();
    PoolType key = null;
    ConnectionPool pool = null;
    while (it.hasNext()) {
      key  = (PoolType) it.next();
      pool = (ConnectionPool)pools.get(key);
      pool.close();
    }
  }
  
}
