/*
 * Settable pool configuration with defaults of three idle connections, no open limit (0), no
 * waiting, and ConnectionPoolImpl as the pool class.
 */
package com.caldazo.db.jdbc.pool;

import com.caldazo.db.jdbc.connection.ConnectionConfigurationImpl;

public class PoolConfigurationImpl extends ConnectionConfigurationImpl 
                                   implements PoolConfiguration {
  protected int maximum = 3;

  protected int maxOpenConnections = 0;
  
  protected boolean waitOnOpen = false;
  
  protected String poolClass = ConnectionPoolImpl.class.getName();

  public String getPoolClass() {
    return poolClass;
  }

  public void setPoolClass(String name) {
    poolClass = name;
  }

  public int getMaxConnections() {
    return maximum;
  }

  public void setMaxConnections(int max) {
    // Non-positive values are ignored, keeping the previous maximum.
    if (max > 0)
      maximum = max;
  }

  public int getMaxOpenConnections() {
      return maxOpenConnections;
  }

  public void setMaxOpenConnections(int max) {
     // The open limit may not be below the idle maximum: with the maximum at 3, both 2 and 0 are
     // rejected, while 5 is accepted.
     if ((maximum > 0) && (max<maximum)) throw new IllegalArgumentException();
     maxOpenConnections = max;
  }
  
  public boolean getWaitOnOpen() {
     return waitOnOpen;
  }
  
  public void setWaitOnOpen(boolean wait) {
     waitOnOpen = wait;
  }
}
