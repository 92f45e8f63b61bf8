/*
 * Connection data extended with the settings ConnectionPool reads when it is built and, for the
 * open limit and waiting, on each getConnection.
 */
package com.caldazo.jdbc.pool;

import com.caldazo.jdbc.connection.ConnectionDataSource;

public interface PoolDataSource extends ConnectionDataSource {
  
  int      getMaxConnections();
  
  PoolType getPoolType();
  
  public int getMaxOpenConnections();
  
  public boolean getWaitOnOpen();

  public String getTag();
}
