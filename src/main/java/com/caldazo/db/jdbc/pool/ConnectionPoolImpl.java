/*
 * Pools GenericConnection objects: idle ones sit in a Connections store, and a counter tracks open
 * connections. initialise must run first, since it builds the factory and the store. getConnection
 * and release share one lock; a caller finding no idle connection opens one, gets null, or waits
 * for release or close to notify it.
 */
package com.caldazo.db.jdbc.pool;

import com.caldazo.db.jdbc.connection.ConnectionException;
import com.caldazo.db.jdbc.connection.ConnectionFactory;
import com.caldazo.db.jdbc.connection.GenericConnection;
import com.caldazo.db.jdbc.connection.GenericConnectionFactory;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public class ConnectionPoolImpl implements ConnectionPool {
  protected Connections connections = null;

  protected PoolConfiguration data = null;

  protected ConnectionFactory factory = null;

  protected CTLogger category = null;

  /**
   * Counts connections created by getConnection, minus those dropped by release or close; guarded
   * by openLock.
   */
  protected int opened = 0;
  protected Object openLock = new Object();

  public ConnectionPoolImpl() {
     category = LoggingManager.getLogger(this.getClass());
  }

  public void initialise(PoolConfiguration config) {
     setPoolConfiguration(config);
     factory = new GenericConnectionFactory(config);
     int maxConnections = data.getMaxConnections();
     connections = new Connections(maxConnections);
  }

  public PoolConfiguration getPoolConfiguration() { 
    return data;
  }

  public void setPoolConfiguration(PoolConfiguration config) {
     if (config == null) throw new IllegalArgumentException();
     data = config;
  }

  public GenericConnection getConnection() throws ConnectionException {
     GenericConnection conn = null;
     synchronized (openLock) {
         // Looping re-checks the store after each wake-up, since another caller may have taken the
         // released connection.
         while (connections.size() == 0) {
            int maxOpenConnections = data.getMaxOpenConnections();
	    // A limit of 0 means no limit. With a limit of 2 and 2 already opened, a caller waits or,
	    // if waitOnOpen is false, gets null.
	    if ((maxOpenConnections == 0) || (opened < maxOpenConnections)) {
               conn = createNewConnection();
               opened ++;
               return conn;
            }
            else if (data.getWaitOnOpen() == false)
                return null;
            try {
	            openLock.wait();
            }
            catch (Exception e) { }
         }
         conn = connections.remove();            
     }
     // The closed check and its replacement run outside the lock, and the replacement leaves the
     // opened count unchanged.
     if (conn.isClosed()) {
        conn = createNewConnection();
     }
     return conn;
   }

   protected GenericConnection createNewConnection() throws ConnectionException {
        try {
			GenericConnection conn = factory.getGenericConnection();
			conn.setConnectionPool(this);
			return conn;
		} catch (Exception e) {
                   category.error(85, e);
                   throw new ConnectionException(); 
  		}
   }

  public void release(GenericConnection conn) {
    if (conn == null) return;
    synchronized (openLock) {
       boolean returnValue = connections.add(conn);
       // A refused connection (closed, or the store full) is not kept, so it no longer counts as
       // opened.
       if (returnValue == false) {
          opened --;
       }
       openLock.notify();
    }
  }
  
  public void close() {
    synchronized (openLock) {
      int sz = connections.size();
      connections.close();
      // Only idle connections are subtracted; connections still lent out stay counted.
      opened -= sz;
      openLock.notify();
    }
  }

  public ConnectionFactory getConnectionFactory() {
    return factory;
  }

  public synchronized void setConnectionFactory(ConnectionFactory f) {
    if (f == null) throw new IllegalArgumentException();
    factory = f;
  }
}
