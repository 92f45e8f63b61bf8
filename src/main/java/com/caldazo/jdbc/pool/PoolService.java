/*
 * Adds pool registration, removal, lookup by PoolType and shutdown to the get and release
 * operations of PoolAccess.
 */
package com.caldazo.jdbc.pool;

public interface PoolService extends PoolAccess {

  void                add(ConnectionPool pool) throws PoolException;

  ConnectionPool      remove(PoolType type) throws PoolException;

  ConnectionPool      lookup(PoolType type) throws PoolException;

  void                close();

}
