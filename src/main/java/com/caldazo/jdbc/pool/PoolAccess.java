/*
 * Minimal contract for obtaining a pooled connection by PoolType and giving it back.
 */
package com.caldazo.jdbc.pool;

import com.caldazo.jdbc.connection.GenericPoolConnection;

public interface PoolAccess {
  
  GenericPoolConnection getConnection(PoolType type) throws PoolException;
  
  void release(GenericPoolConnection connection) throws PoolException;
  
}
