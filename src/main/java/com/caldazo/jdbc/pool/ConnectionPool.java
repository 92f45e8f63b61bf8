/*
 * Keeps a bounded cache of idle pooled connections for one PoolType and hands them out, creating
 * new ones through the connection factory when the cache is empty. A counter of open connections,
 * guarded by openLock, enforces the optional open-connection ceiling from the PoolDataSource; at
 * the ceiling callers either wait or get null. Each created connection gets this pool as its
 * listener, and release(ConnectionEvent) puts the event's source back into the cache. When a tag
 * is configured, every new connection runs a tagging procedure call before it is returned.
 */
package com.caldazo.jdbc.pool;

import com.caldazo.jdbc.connection.ConnectionDataSource;
import com.caldazo.jdbc.connection.ConnectionEvent;
import com.caldazo.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.ConnectionListener;
import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.connection.factory.ConnectionFactory;
import com.caldazo.jdbc.connection.factory.ConnectionFactoryHelper;
import com.caldazo.jdbc.connection.factory.GenericConnectionFactory;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.SQLException;
import java.sql.Statement;

public class ConnectionPool implements ConnectionFactoryHelper,ConnectionListener {

  protected  Connections        connections = null;
  protected  PoolDataSource     data        = null;
  protected  PoolType           type        = null; 
  protected  ConnectionFactory  factory     = null;
  protected  CTLogger          category    = null;
  
  /**
   * Connections counted as open, whether handed out or cached; it drops only when release cannot
   * cache a connection or close discards cached ones.
   */
  int opened = 0;
  
  Object openLock = new Object();
  private String tag;

  public ConnectionPool(PoolDataSource pool) throws PoolException {
    initialise(pool);
  }
    
  protected void initialise(PoolDataSource pool) throws PoolException {
    // The logger is created first because setPoolDataSource logs through it on a null source,
    // which makes initialisation fail before data is read.
    category = LoggingManager.getLogger(getClass());
    setPoolDataSource(pool);
    type = data.getPoolType();
    factory = new GenericConnectionFactory();
    int maximum = data.getMaxConnections();
    connections = new Connections(maximum);
    tag = pool.getTag();
  }
  
  public PoolDataSource getPoolDataSource() {
    return data;
  }
  
  public void setPoolDataSource(PoolDataSource source) throws PoolException {
    if (source == null) {
      category.error(84);
      throw new PoolException("The pool data source is null");
    }
    data = source;
  }
  
  public PoolType getPoolType() { 
    return type; 
  }
  
  /**
   * Takes a cached connection when one exists, otherwise opens a new one if maxopen is 0 (no
   * limit) or opened is below it, else returns null or waits for release or close to notify.
   * Example: with maxopen 2, opened 2, an empty cache and waitOnOpen false, the caller gets null.
   * A cached connection found closed is replaced outside the lock without changing opened.
   */
  public GenericPoolConnection getConnection() throws PoolException {
    GenericPoolConnection connection = null;
    synchronized(openLock)  {
      while(connections.size() == 0) {
        int maxopen = data.getMaxOpenConnections();
        // check for open connection restriction
        if(maxopen == 0 || opened < maxopen) {
          connection = createNewConnection();
          opened++;
          return connection;
        }
        if(!data.getWaitOnOpen()) return null;
        try {
          // The loop re-checks after waking because another waiter may already have taken the
          // released connection.
          openLock.wait();
        } catch (Exception e1) {
          // go again
        }
      }
      connection = (GenericPoolConnection) connections.remove();
    }
    if (connection.isClosed()) {
      connection = createNewConnection();
    }
    return connection;
  }
  
  /**
   * Any failure, including a factory error, is logged as error 85 and rethrown as a PoolException;
   * a failed tag call is only logged and the connection is still returned.
   */
  protected GenericPoolConnection createNewConnection() throws PoolException {
    try {
      GenericPoolConnection connection = (GenericPoolConnection) factory.getGenericConnection(this);
      connection.setPoolType(type);
      connection.registerConnectionListener(this);
      
      if(tag != null) {
	    Statement st = null;
        try {
          // single quotes are doubled so the tag stays a string literal
          String sqlcmd = "call sa_admin_pkg.connection_tag('" + tag.replace("'", "''") + "')";
          st = connection.getStatement();
          st.execute(sqlcmd);
        } catch (SQLException e) {
          // failed to tag the connection
          category.error(275, e);
        }
        finally {
          try {if(st != null) st.close();} catch(Exception e) {}
        }
      }
      return connection;
    } catch (Exception exception) {
      category.error(85, exception);
      throw new PoolException(exception);
    }
  }
  
  /**
   * A connection the cache refuses (closed, or the cache is full) stops counting as open, and one
   * waiter is woken either to take the cached connection or to open a new one.
   */
  public void release(GenericPoolConnection connection) {
    if (connection == null) return; 
    try {
      synchronized(openLock) {
        boolean cached = connections.add(connection);
        if(!cached) {
          opened--;
        }
        openLock.notify();
      }
    } catch (ConnectionException exception) {
    }
  }
  
  public void release(ConnectionEvent event) {
    release((GenericPoolConnection) event.getSource());
  }
  
  /**
   * Closes idle connections only; connections currently handed out stay counted in opened.
   */
  public void close() {
    synchronized(openLock) {
      int sz = connections.size();
      connections.close();
      opened -= sz;
      openLock.notify();
    }
  }
  
  public ConnectionDataSource getConnectionDataSource() { 
    return data; 
  }
  
  public String getConnectionClass() {
    return data.getPooledClass();
  }
  
  public ConnectionFactory getConnectionFactory() { 
    return factory; 
  }
  
  public synchronized void setConnectionFactory(ConnectionFactory f) throws ConnectionException {
    if (f == null) {
      category.error(86);
      throw new ConnectionException("The connection factory is null.");
    }
    factory = f;
  }
  
}
