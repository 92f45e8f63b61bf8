/*
 * Adds to the connection settings the pool class, the idle and open limits, and whether to wait at
 * the open limit.
 */
package com.caldazo.db.jdbc.pool;

import com.caldazo.db.jdbc.connection.ConnectionConfiguration;

public interface PoolConfiguration extends ConnectionConfiguration {
  public String getPoolClass();

  public int getMaxConnections();

  public int getMaxOpenConnections();
  
  public boolean getWaitOnOpen();
}
