/*
 * Routes connection requests and returns to the ConnectionPool registered for each PoolType,
 * locking the shared ConnectionPools around every registry access but calling the pool itself
 * outside that lock. It also listens to a MonitorManager and closes the idle connections of every
 * pool when the monitor reports a closed connection.
 */
package com.caldazo.jdbc.pool;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.connection.monitor.MonitorEvent;
import com.caldazo.jdbc.connection.monitor.MonitorException;
import com.caldazo.jdbc.connection.monitor.MonitorListener;
import com.caldazo.jdbc.connection.monitor.MonitorManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public class PoolManager implements PoolService,MonitorListener {

  protected ConnectionPools pools       = null;
  protected MonitorManager manager     = null;
  protected CTLogger       category    = null;

  public PoolManager() {
    pools       = new ConnectionPools();
    category    = LoggingManager.getLogger(getClass());
  }
  
 public void add(ConnectionPool pool) throws PoolException {
    if (pool == null) {
      category.error(90);
      throw new PoolException("The connection pool is null.");
    }
    synchronized(pools) {
      pools.add(pool);
    }
  }

  public ConnectionPool remove(PoolType type) throws PoolException {
    synchronized(pools) {
      return (ConnectionPool) pools.remove(type);
    }
  }
  
  public void close() {
    pools.close();
  }
  
  /**
   * With no pool for the type, throws a PoolException whose message is the string the logger
   * returns for error 94; a null type fails inside the lookup instead.
   */
  public GenericPoolConnection getConnection(PoolType type) throws PoolException {
    ConnectionPool pool = null;
    synchronized(pools) {
      pool = pools.lookup(type);
    }
    if (pool == null) {
      Object[] msgParam= {type.toString()};
      throw new PoolException(category.error(94,msgParam));
    }
    return pool.getConnection();
  }

  /**
   * The connection's own PoolType selects the pool, so a connection goes back to the pool of the
   * type set when it was created.
   */
  public void release(GenericPoolConnection connection) throws PoolException {
    PoolType type = connection.getPoolType();
    ConnectionPool pool = null;
    synchronized(pools) {
      pool = pools.lookup(type);
    }
    if (pool == null) {
       Object[] msgParam= {type.toString()};
      throw new PoolException(category.error(95,msgParam));
    }
    pool.release(connection);
  }
  
  public ConnectionPool lookup(PoolType poolType) throws PoolException {
    synchronized(pools) {
      return pools.lookup(poolType);
    }
  }

  public MonitorManager getMonitorManager() { return manager; }
  
  public void setMonitorManager(MonitorManager m) throws PoolException {
    if (m == null) {
      category.error(96);
      throw new PoolException("The monitor manager is null.");
      }
      // The previous manager is disconnected before the new one is stored, and if registering as
      // its listener fails the new manager stays set.
      if (manager != null) {
      manager.disconnect();
      }
      manager = m;
    try {
      manager.addMonitorListener(this);
      } catch (MonitorException exception) {
      throw new PoolException(exception);
    }
  }
  
  public void connectionClosed(MonitorEvent event) {
    synchronized(pools) {
      pools.close();
    }
  }
  
  public void connectionOpened(MonitorEvent event) { }
  
  public void connectionError (MonitorEvent event) { }

}
