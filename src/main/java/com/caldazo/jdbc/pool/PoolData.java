/*
 * Pool settings layered over a ConnectionDataSource: driver, user, URL, pooled class and retry
 * values are delegated to it, while cache size, open-connection limit, wait behaviour, pool type
 * and tag are held here. Defaults are a cache of 3, no open limit, no waiting, the write pool type
 * and no tag.
 */
package com.caldazo.jdbc.pool;

import com.caldazo.jdbc.connection.ConnectionDataSource;
import com.caldazo.jdbc.connection.ConnectionDriver;
import com.caldazo.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.ConnectionURL;

import java.sql.Connection;

public class PoolData implements PoolDataSource {

  public static final  String POOL_CLASS        = "connectionpool.class";

  public static final  String MAX_CONNECTIONS   = "connectionpool.max";

  protected ConnectionDataSource data           = null;

  protected int                  maximum        = 3;
  
  protected int                  maxOpenConnections = 0;

  protected boolean              waitOnOpen     = false;

  protected PoolType             type           = PoolType.write;
  
  private String tag;

  public PoolData(ConnectionDataSource data) throws PoolException {
    if (data == null) {
       throw new PoolException("The login datasource is null");
     }
     this.data = data;
    }
   
  public int getMaxConnections() {
    return maximum;
  }

  /**
   * Non-positive values are ignored, so maximum always stays at least 1.
   */
  public void setMaxConnections(int max) {
    if (max > 0) {
      maximum = max;
    }
  }

  public PoolType getPoolType() {
    return type;
  }

  /**
   * A null type is stored as given and later makes ConnectionPools.add reject the pool.
   */
  public void setPoolType(PoolType t) {
    type = t;
  }

  public ConnectionDriver getConnectionDriver() {
    return data.getConnectionDriver();
  }

  public String getUser() {
    return data.getUser();
  }

  public ConnectionURL getConnectionURL() {
    return data.getConnectionURL();
  }
  
  public String getPooledClass() {
    return data.getPooledClass();
    }

  public Connection getConnection() throws ConnectionException {
    return data.getConnection();
  }
  
  /**
   * Checked against the current cache maximum, so call setMaxConnections first; since maximum is
   * always positive, any value below it throws, e.g. with the default of 3, passing 2 or 0 fails
   * while 5 is stored.
   */
  public void setMaxOpenConnections(int max) throws ConnectionException {
    if (maximum > 0 && max < maximum) {
      throw new ConnectionException("Connection limit should not be less then limit of cached connections");
    }
    maxOpenConnections = max;
  }
  
  public int getMaxOpenConnections() {
    return maxOpenConnections;
  }
  
  public void setWaitOnOpen(boolean b) {
    waitOnOpen = b;
  }
  
  public boolean getWaitOnOpen() {
    return waitOnOpen;
  }
  
  public int getConnectionRetries() {
    return data.getConnectionRetries();
  }

  public int getConnectionRetryDelay() {
    return data.getConnectionRetryDelay();
  }
  
  public String getDriverExtensionManagerName() {
    return data.getDriverExtensionManagerName();
  }

public String getTag() {
	return tag;
}

public void setTag(String tag) {
	this.tag = tag;
}
  
}
